package com.jp.wifi.lightspeed.ui.ring

/** The hot search words, from the ring API's p/q_skw. */
class GSRmSearchBean {
    var data: List<String>? = null
}
