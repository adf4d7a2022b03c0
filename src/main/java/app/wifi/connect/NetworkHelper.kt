package app.wifi.connect

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.jp.wifi.lightspeed.app.GSMyApplication

/** The device's WiFi connection: its network info and SSID. */
@Suppress("DEPRECATION")
object NetworkHelper {
    private val context: Context get() = GSMyApplication.getContext().applicationContext

    /** The WiFi network's info: the active one when it is WiFi, else the WiFi network's own. */
    fun activeNetworkInfo(): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val active = cm.activeNetworkInfo
        return if (active?.type == ConnectivityManager.TYPE_WIFI) active else cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
    }

    /** The connected SSID as the system gives it (quoted, or "<unknown ssid>"). */
    val currentSsid: String?
        get() = (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.ssid

    fun currentSsid(): String = currentSsid ?: ""

    fun stripQuotes(s: String?): String? = s?.removeSurrounding("\"")

    fun intToIp(i: Int): String = "${i and 0xFF}.${i shr 8 and 0xFF}.${i shr 16 and 0xFF}.${i shr 24 and 0xFF}"
}
