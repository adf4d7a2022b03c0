/*
 * Lists the three security kinds WifiConfigManager uses when building a network configuration.
 */
package app.wifi.connect

enum class CipherType {
    WIFI_CIPHER_WEP,
    WIFI_CIPHER_WPA,
    WIFI_CIPHER_NO_PASS
}
