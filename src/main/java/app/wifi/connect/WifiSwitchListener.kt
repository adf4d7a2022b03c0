/*
 * Callback that WifiStateReceiver invokes once Wi-Fi turns fully on.
 */
package app.wifi.connect

interface WifiSwitchListener {
    fun wifiSwitchOpen()
}
