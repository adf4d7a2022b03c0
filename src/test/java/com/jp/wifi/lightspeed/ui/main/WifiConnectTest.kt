/*
 * Exercises the network detail screen and the connect manager against Robolectric's shadow
 * WifiManager. open builds a host activity and lets WifiDetailActivityGS.actionStart launch the
 * screen with a WifiInfo and the test listener. It then builds the screen from the captured
 * intent. The tests drive its single action button and the password dialog. They send broadcasts
 * that stand in for the system's connect and authentication results, idling the main looper so
 * receivers run before the asserts.
 */
package com.jp.wifi.lightspeed.ui.main

import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.wifi.connect.ConnectChangeListener
import app.wifi.connect.WifiConfigManager
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.dialog.WiFiConnectDialogGS
import com.jp.wifi.lightspeed.dialog.WiFiDisconnectDialogGS
import com.jp.wifi.lightspeed.latestToast
import com.jp.wifi.lightspeed.wificore.WifiInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class WifiConnectTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects, in order, every string the screen hands to the listener; the connect test expects
     * exactly one entry.
     */
    private val changes = mutableListOf<String?>()
    private val listener = object : ConnectChangeListener {
        override fun connectChange(ssid: String?) {
            changes.add(ssid)
        }
    }

    private fun open(ssid: String, connected: Boolean, capabilities: String = "[WPA2-PSK-CCMP][ESS]"): WifiDetailActivityGS {
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val info = WifiInfo().apply {
            // The screen is expected to show signalStrength as a percentage and securityType
            // unchanged. isConnected chooses between the disconnect and connect flows.
            this.ssid = ssid; signalStrength = 80; securityType = "WPA/WPA2"; this.capabilities = capabilities; isConnected = connected
        }
        WifiDetailActivityGS.actionStart(host, info, listener)
        // The screen is built from the intent actionStart started, so it receives the same extras
        // a real launch would.
        return Robolectric.buildActivity(WifiDetailActivityGS::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun button(activity: WifiDetailActivityGS) = activity.findViewById<TextView>(R.id.tv_connect_or_disconnect)

    /**
     * Stands for a failed password check: a supplicant-state broadcast carrying
     * ERROR_AUTHENTICATING.
     */
    private fun authenticationError() = app.sendBroadcast(
        Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING)
    )

    @Test
    fun connectedNetworkShowsItsAddressAndLeavesThroughTheSystemSettings() {
        val activity = open("Home", true)
        assertEquals("Home", activity.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        assertEquals("80%", activity.findViewById<TextView>(R.id.tv_wifi_strength).text.toString())
        assertEquals("WPA/WPA2", activity.findViewById<TextView>(R.id.tv_wifi_encryption_type).text.toString())
        assertEquals("断开连接", button(activity).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_wifi_ip).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.tv_wifi_most_speed).text.endsWith("Mbps"))

        // Confirming the disconnect dialog sends the user to the system Wi‑Fi settings rather than
        // disconnecting in the app.
        button(activity).performClick()
        val dialog = ShadowDialog.getLatestDialog() as WiFiDisconnectDialogGS
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun passwordConnectAddsTheNetworkWithItsCipherAndReportsSuccess() {
        val activity = open("Office", false)
        assertEquals("立即连接", button(activity).text.toString())
        button(activity).performClick()
        val dialog = ShadowDialog.getLatestDialog() as WiFiConnectDialogGS
        val password = dialog.findViewById<EditText>(R.id.et_pwd)

        dialog.findViewById<View>(R.id.iv_eye).performClick()
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        // Seven characters are refused with a toast; eight is the shortest accepted length.
        password.setText("1234567")
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请至少输入8位有效密码", latestToast())
        password.setText("12345678")
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("连接中...", button(activity).text.toString())

        // WifiConfiguration holds the SSID and key wrapped in double quotes, as the platform
        // expects for text values, so both are compared with the quotes.
        val added = WifiConfigManager.instance.wifiManager.configuredNetworks.single { it.SSID == "\"Office\"" }
        assertEquals("\"12345678\"", added.preSharedKey)
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))

        // Fakes success: the connection info names Office, then a CONNECTED network-state
        // broadcast follows.
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Office") })
        val connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("连接成功", latestToast())
        // The listener receives the string CONNECTED rather than the network name, and the screen
        // then closes.
        assertEquals(listOf<String?>("CONNECTED"), changes)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openNetworkConnectsWithoutAPassword() {
        // Capabilities with no security flag lead to a configuration using KeyMgmt.NONE, with no
        // password involved.
        WifiConfigManager.instance.connect("Open", "[ESS]")
        val added = WifiConfigManager.instance.wifiManager.configuredNetworks.single { it.SSID == "\"Open\"" }
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE))
    }

    @Test
    fun wrongPasswordIsReported() {
        val activity = open("Office", false)
        button(activity).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // wrongpass has eight characters, so it passes the length check and reaches the connect
        // attempt.
        dialog.findViewById<EditText>(R.id.et_pwd).setText("wrongpass")
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        authenticationError()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("密码错误", latestToast())
        // After the error the button returns to its connect label, so the user can try again.
        assertEquals("立即连接", button(activity).text.toString())
    }

    @Test
    fun savedConfigurationIsReusedAndAFailureOffersToClearIt() {
        // the screen and WifiConfigManager (a process-wide singleton) each look at their own WifiManager
        for (wifiManager in setOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager, WifiConfigManager.instance.wifiManager)) {
            wifiManager.addNetwork(WifiConfiguration().apply { SSID = "\"Cafe\"" })
        }
        val activity = open("Cafe", false)
        // A saved configuration for the SSID is used directly: no password dialog appears, and the
        // button goes straight to its connecting label.
        button(activity).performClick()
        assertTrue(ShadowDialog.getLatestDialog() !is WiFiConnectDialogGS)
        assertEquals("连接中...", button(activity).text.toString())

        authenticationError()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // An authentication failure on a saved network is treated as a stale record. The toast
        // says so, and the button switches to an action that opens the system Wi‑Fi settings and
        // closes the screen.
        assertEquals("该WiFi保留错误的记录,请前往系统设置页面清除", latestToast())
        assertEquals("清除错误的WiFi记录", button(activity).text.toString())
        button(activity).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }
}
