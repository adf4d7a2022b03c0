/*
 * Connects to, creates and removes saved Wi-Fi network configurations through the system
 * WifiManager. One process-wide instance is created on first access to instance, guarded by a
 * synchronized lazy, and it holds the application context and its WifiManager. connect looks for a
 * saved network whose SSID matches once quotes are removed. If none matches, it builds a new
 * configuration with createConfiguration, using the cipher from getCipherType, then adds and
 * enables it. forgetNetwork runs the same lookup and removes the match when asked to.
 */
package app.wifi.connect

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.jp.wifi.lightspeed.app.GSMyApplication
import com.jp.wifi.lightspeed.util.GSToastUtils
import com.jp.wifi.lightspeed.util.GSYLogUtils

@SuppressLint("MissingPermission")
class WifiConfigManager {
    //直接懒加载实例
    companion object WifiConfigManagerHolder {
        private val lazyInstance: Lazy<WifiConfigManager> = lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            WifiConfigManager()
        }

        val instance
            get() = lazyInstance.value

        fun getLazyInstance() = instance
    }
    /**
     * Using the application context keeps the singleton from holding a shorter-lived context.
     */
    val context = GSMyApplication.getContext().applicationContext
    val wifiManager: WifiManager

    init {
        val wm=context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager = wm
    }

    /**
     * 连接wifi
     */
    @SuppressLint("MissingPermission")
    fun connect(ssid: String?, security: String?, password: String? = null) {
        var configuration: WifiConfiguration? = null
        //连接过改wifi（--在配置列表中---）
        val iterator = wifiManager.configuredNetworks.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Saved SSIDs are stored in quotes, so "\"Home\"" becomes "Home" before it is compared
            // with ssid. The first match wins.
            if (next.SSID.replace("\"", "") == ssid) {
                configuration = next
                GSYLogUtils.e(next.SSID)
                break
            }
        }
        var enable = false
        if (configuration != null) {
            GSYLogUtils.e(configuration.networkId.toString())
            // Passing true to enableNetwork asks the system to disable the other networks so it
            // connects to this one. A false return means the request failed.
            enable = wifiManager.enableNetwork(configuration.networkId, true)
        } else {
            // A null ssid or security becomes an empty string, and an empty security string maps
            // to WIFI_CIPHER_NO_PASS.
            val tempConfiguration = createConfiguration(ssid ?: "", password, getCipherType(security ?: "") )
            val networkId = wifiManager.addNetwork(tempConfiguration)
            // addNetwork returns -1 on failure, and enabling -1 then returns false, so both
            // failures end in the same toast.
            enable = wifiManager.enableNetwork(networkId, true)
        }
        if (!enable) {
            GSToastUtils.showShort("连接失败")
        }
    }

    /**
     * 生成连接配置
     */
    fun createConfiguration(ssid: String?, password: String?, cipherType: CipherType? )
    : WifiConfiguration {
        val conf = WifiConfiguration()
        conf.allowedAuthAlgorithms.clear()
        conf.allowedGroupCiphers.clear()
        conf.allowedKeyManagement.clear()
        conf.allowedPairwiseCiphers.clear()
        conf.allowedProtocols.clear()

        // WifiConfiguration expects a plain SSID inside double quotes, e.g. Home becomes
        // "\"Home\"".
        conf.SSID = "\"" + ssid + "\""
        var removeTempConfig : WifiConfiguration? = null

        val networkList = wifiManager.configuredNetworks
        val iterator = networkList.iterator()

        while (iterator.hasNext()) {
            val tempConfig = iterator.next()
            if (tempConfig.SSID == "\"" + ssid + "\"") {
                removeTempConfig = tempConfig
                GSYLogUtils.e(tempConfig.SSID)
                break
            }
        }
        // Any saved network with the same quoted SSID is removed and the list is saved before the
        // new configuration is returned. Calling this method therefore changes the saved networks
        // even if the result is never added.
        if (removeTempConfig !=null) {
            wifiManager.removeNetwork(removeTempConfig.networkId)
            wifiManager.saveConfiguration()
        }

        // A null cipherType matches no branch and leaves only the SSID set.
        if (cipherType == CipherType.WIFI_CIPHER_NO_PASS) {
            //无密码连接
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        } else if (cipherType == CipherType.WIFI_CIPHER_WEP) {
            //WEP连接
            conf.hiddenSSID = true
            // Only key slot 0 is filled, and wepTxKeyIndex 0 selects it. Both open and shared
            // authentication are allowed.
            conf.wepKeys[0] = "\"" + password + "\""
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            conf.wepTxKeyIndex = 0
        } else if (cipherType == CipherType.WIFI_CIPHER_WPA) {
            //wpa连接
            conf.preSharedKey = "\"" + password + "\""
            conf.hiddenSSID = true
            // Both TKIP and CCMP are allowed for the group and pairwise ciphers, so access points
            // using either cipher are accepted.
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            conf.status = WifiConfiguration.Status.ENABLED
        }

        return conf
    }

    /**
     * The checks run in order: "WEP" first, then "PSK". For example, "[WPA2-PSK-CCMP][ESS]" gives
     * WIFI_CIPHER_WPA, and any other string, including an empty one, gives WIFI_CIPHER_NO_PASS.
     */
    private fun getCipherType(capabilities: String): CipherType {
        return if (capabilities.contains("WEP")) {
            //WEP类型
            CipherType.WIFI_CIPHER_WEP
        } else if (capabilities.contains("PSK")) {
            //WPA类型
            CipherType.WIFI_CIPHER_WPA
        } else if (capabilities.contains("WPS")) {
            //无密码
            CipherType.WIFI_CIPHER_NO_PASS
        } else {
            //无密码
            CipherType.WIFI_CIPHER_NO_PASS
        }

    }

    /**
     * 忘记网络
     */
    @SuppressLint("MissingPermission")
    fun forgetNetwork(ssid: String?, security: String?, remove : Boolean?) {
        var configuration: WifiConfiguration? = null
        //连接过改wifi（--在配置列表中---）
        val iterator = wifiManager.configuredNetworks.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.SSID.replace("\"", "") == ssid) {
                configuration = next
                GSYLogUtils.e(next.SSID)
                break
            }
        }
        // Nothing is removed unless remove is true and a saved network matched.
        if(remove!!) {
            configuration?.let { wifiManager.removeNetwork(it.networkId) }
        }
    }
}
