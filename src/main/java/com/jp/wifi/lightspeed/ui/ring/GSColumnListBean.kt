package com.jp.wifi.lightspeed.ui.ring

/** A page of rings, from the ring API's p/q_colres and p/search. */
class GSColumnListBean {
    var data: List<Data>? = null

    class Data {
        var id: String = ""
        var title: String? = null
        var singer: String? = null
        var audiourl: String = ""

        // set by the app while the ring's preview plays
        var playing: Boolean = false
    }
}
