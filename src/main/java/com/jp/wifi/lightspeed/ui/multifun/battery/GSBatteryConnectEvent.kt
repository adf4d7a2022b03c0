/*
 * Mutable holder for charger connection state. Its constructors set nothing, only the connection
 * flag, or the flag plus a type; health, percent and temperature keep their defaults unless
 * assigned.
 */
package com.jp.wifi.lightspeed.ui.multifun.battery

class GSBatteryConnectEvent {

    var isConnected:Boolean = false
    var batteryHealth = 0
    var percent = 0
    var conncectType = 0
    var batteryTem:String? = null

    constructor(){
    }
    constructor(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    constructor(isConnected: Boolean,conncectType: Int) {
        this.isConnected = isConnected
        this.conncectType = conncectType
    }
}
