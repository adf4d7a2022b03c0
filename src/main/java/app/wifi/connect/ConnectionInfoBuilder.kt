/*
 * Builds a ConnectionState snapshot of the active network. It asks NetworkHelper for the active
 * NetworkInfo and fills in the SSID from NetworkHelper.currentSsid only when that info reports
 * CONNECTED. Any other state, including no active network at all, yields a disconnected state with
 * no network info.
 */
package app.wifi.connect

import android.net.NetworkInfo
import android.os.Build

object ConnectionInfoBuilder {
    /**
     * 构造连接信息对象,并返回
     */
    fun buildConnectionInfo(): ConnectionState {
        val state = ConnectionState()
        val networkInfo = NetworkHelper.activeNetworkInfo()
        if (networkInfo?.detailedState == NetworkInfo.DetailedState.CONNECTED) {
            state.connected = true
            state.detailedState = NetworkInfo.DetailedState.CONNECTED
            state.wifiInfo = networkInfo
            //获取名称
            val ssid = NetworkHelper.currentSsid
            if (ssid != null) {
                // An SSID containing "unknown ssid" is replaced by that fixed text, so "<unknown
                // ssid>" becomes "unknown ssid". Any other SSID goes through
                // NetworkHelper.stripQuotes.
                if (!ssid.contains("unknown ssid")) {
                    state.ssid = NetworkHelper.stripQuotes(ssid)
                } else {
                    state.ssid = "unknown ssid"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!LocationUtils.isLocationEnabled()) {
                            state.setLocationRequired(true)
                        }
                    }
                }
            } else {
                state.ssid = "未知WiFi"
            }
            state.setVerified(false)

        } else {
            state.connected = false
            state.detailedState = NetworkInfo.DetailedState.DISCONNECTED
            state.wifiInfo = null
        }
        return state
    }

}
