package com.jp.wifi.lightspeed.bean

/** A saved WiFi password; type is its place: 0 company, 1 home, 2 mall, 3 other. */
class GSPasswordInfo {
    var id: Int? = null
    var name: String? = null
    var password: String? = null
    var remarks: String? = null
    var type: Int? = null
}
