/*
 * Plain holder for one Wi-Fi connection snapshot, filled by ConnectionInfoBuilder, which does not
 * set bssid.
 */
package app.wifi.connect

import android.net.NetworkInfo

class ConnectionState {
    //wifi连接状态
    var connected = false
    /**
     * Read-only alias of connected.
     */
    val isConnected get() = connected
    //连接的完整信息
    var detailedState: NetworkInfo.DetailedState? = null
    //连接的wifi热点信息
    var wifiInfo: NetworkInfo? = null
    //wifi热点名称
    var ssid: String? = null
    //wifi热点BSSID
    var bssid: String? = null

    /**
     * Joins every field into one line for logging, e.g. "isConnected : false detailedState :
     * DISCONNECTED wifiInfo : null ssid : null bssid : null".
     */
    override fun toString(): String {
        return StringBuffer()
            .append("isConnected : $connected")
            .append(" detailedState : $detailedState")
            .append(" wifiInfo : $wifiInfo")
            .append(" ssid : $ssid")
            .append(" bssid : $bssid")
            .toString()
    }

    //该标记目前不保存
    fun setLocationRequired(required: Boolean) {}

    //该标记目前不保存
    fun setVerified(verified: Boolean) {}

}
