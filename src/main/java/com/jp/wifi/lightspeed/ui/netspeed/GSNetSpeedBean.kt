/*
 * Serializable record of one speed-test result, each field a nullable string that defaults to
 * empty.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import java.io.Serializable

/**
 * Describe:网速
 */
class GSNetSpeedBean : Serializable {
    var wifiName: String? = ""
    var deviceName: String? = ""
    var downSpeed: String? = ""
    var upSpeed: String? = ""
    var nds: String? = ""
    var createTime: String? = ""
}
