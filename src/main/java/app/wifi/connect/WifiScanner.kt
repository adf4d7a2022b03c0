/*
 * Scans for nearby Wi-Fi networks and reports them to a single WifiObserver. init stores the
 * observer, caches WifiManager on first use and decides whether to scan. Instead of scanning, it
 * reports Wi-Fi being off, a missing location permission or location services being off.
 * refreshWifiList reads the scan results, drops blank and repeated SSIDs, converts the rest into
 * WifiInfo entries in wifiInfoList and hands that list to the observer. The observer, the manager
 * and the list are shared object state, so init must run before refreshWifiList.
 */
package app.wifi.connect

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.jp.wifi.lightspeed.app.GSMyApplication
import com.jp.wifi.lightspeed.wificore.WifiInfo
import java.util.Collections

object WifiScanner {
    var wifiManager: WifiManager? = null
    var listener: WifiObserver? = null
    /**
     * The same list instance is cleared and refilled on each non-empty refresh, so an observer
     * that keeps a reference sees its contents change later.
     */
    val wifiInfoList: MutableList<WifiInfo> = mutableListOf()

    fun containsSsid(sr: List<ScanResult>, name: String): Boolean {
        for (result in sr) {
            if (!TextUtils.isEmpty(result.SSID)) {
                // The comparison is exact and case-sensitive, and entries with empty SSIDs are
                // skipped.
                if (result.SSID == name)
                    return true
            }
        }
        return false
    }

    fun init(context: Context, observer: WifiObserver) {
        listener = observer
        if (wifiManager == null) {
            wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
        if (wifiManager!!.isWifiEnabled) {
            listener!!.onWifiStateChange(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //权限判断
                if (hasPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    // The location-services check on Android 8.0 and later only happens on the
                    // first load. Once wifiInfoList has entries, later calls scan directly.
                    if (wifiInfoList.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!LocationUtils.isLocationEnabled()) {
                                listener!!.onGpsPermissionDeny()
                            } else {
                                refreshWifiList()
                            }
                        } else {
                            refreshWifiList()
                        }

                    } else {
                        refreshWifiList()
                    }

                } else {
                    listener!!.onLocationPermissionDeny()
                }
            } else {
                refreshWifiList()
            }
        } else {
            // observer and listener are the same object here, set at the start of init.
            observer.onWifiStateChange(false)
        }

    }

    fun hasPermissions(vararg permission: String): Boolean {
        for (str in permission) {
            if (!checkPermission(str)) {
                return false
            }
        }
        return true
    }

    private fun checkPermission(
        permission: String
    ): Boolean {
        // Below Android 6.0 permissions are granted at install, so every permission counts as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
            GSMyApplication.getContext(),
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Keeps the first result for each SSID, drops blank ones and keeps the order, e.g. [A at -40,
     * A at -70, blank, B] becomes [A at -40, B].
     */
    fun removeDuplicateSsid(oldSr: List<ScanResult>): List<ScanResult> {
        val newSr = mutableListOf<ScanResult>()
        for (result in oldSr) {
            if (!TextUtils.isEmpty(result.SSID)) {
                if (!containsSsid(newSr, result.SSID)) {
                    newSr.add(result)
                }
            }
        }
        return newSr
    }

    fun refreshWifiList() {
        // startScan only requests a scan, so scanResults returns the results of the scan the
        // system last completed.
        wifiManager!!.startScan()
        var sr = wifiManager!!.scanResults
        sr = removeDuplicateSsid(sr)
        Log.e("wifi list ", "refresh = $sr")
        // On an empty result the observer gets a fresh empty list, and wifiInfoList keeps its
        // previous entries.
        if (sr.isEmpty()) {
            listener!!.onWiFiListChange(mutableListOf())
        } else {
            updateWifiInfoList(sr)
            listener!!.onWiFiListChange(wifiInfoList)
        }
    }

    private fun updateWifiInfoList(sr: List<ScanResult>) {
        val list = mutableListOf<WifiInfo>()
        val wifiInfo = wifiManager!!.connectionInfo
        for (i in sr.indices) {
            val scanResult = sr[i]
            val myWifiInfo = WifiInfo()
            myWifiInfo.setSsid(scanResult.SSID)
            myWifiInfo.setIp("无效字段")
            val capabilities = scanResult.capabilities
            myWifiInfo.setCapabilities(capabilities)
            // Signal levels are bucketed: 5 levels give 0 to 4 for the bars, and 100 levels give 0
            // to 99 for the strength.
            myWifiInfo.setSignalLevel(WifiManager.calculateSignalLevel(scanResult.level, 5))
            myWifiInfo.setSignalStrength(WifiManager.calculateSignalLevel(scanResult.level, 100))
            myWifiInfo.setFrequency(scanResult.frequency)
            myWifiInfo.setScanResult(scanResult)

            var securityType = StringBuilder()
            // WPA is checked before WEP, so "[WPA2-PSK-CCMP][ESS]" is WPA/WPA2, "[WEP][ESS]" is
            // WEP and "[ESS]" is open.
            if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                myWifiInfo.securityDesc = "需要密码的WIFI"
                securityType.append("WPA/WPA2")
            } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                myWifiInfo.securityDesc = "需要密码的WIFI"
                securityType.append("WEP")
            } else {
                myWifiInfo.securityDesc = "无需密码的WIFI"
                securityType.append("开放WIFI")
            }
            myWifiInfo.setVisible(true)
            myWifiInfo.setSecurityType(securityType.toString())
            list.add(myWifiInfo)

            if (wifiInfo != null) {
                val currssid = NetworkHelper.stripQuotes(wifiInfo.ssid)
                // A network counts as connected only when its SSID equals the current SSID with
                // quotes stripped and the supplicant has finished associating.
                if (scanResult.SSID == currssid && wifiInfo.supplicantState == SupplicantState.COMPLETED) {
                    myWifiInfo.connected = true
                } else {
                    myWifiInfo.connected = false
                }
            } else {
                myWifiInfo.connected = false
            }
            myWifiInfo.setBssid(scanResult.BSSID)
            // Sorting uses WifiInfo's own ordering, and the list is re-sorted after each addition.
            Collections.sort(list)
        }
        // wifiInfoList is replaced only after the whole new list is built.
        wifiInfoList.clear()
        wifiInfoList.addAll(list)
    }
}
