/*
 * Callback contract for reporting a connection change, given the SSID, which may be null.
 */
package app.wifi.connect

interface ConnectChangeListener {
    fun connectChange(ssid: String?)
}
