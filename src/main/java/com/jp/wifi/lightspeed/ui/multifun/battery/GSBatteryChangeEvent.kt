/*
 * A mutable holder of battery readings; the strings are null and the numbers 0 until set.
 */
package com.jp.wifi.lightspeed.ui.multifun.battery

class GSBatteryChangeEvent {
    var batteryVoltage: String? = null
    var technology: String? = null
    var batteryTem: String? = null
    var status = 0
    var percent = 0
    var batteryPercent: String? = null
    var batteryHealth = 0
}
