/*
 * Tests the Wi‑Fi tab fragment, its list adapter and the WifiInfo ordering, using the shadow
 * WifiManager, LocationManager and ConnectivityManager. setUp clears WifiScanner's static state
 * and turns location and Wi‑Fi on, so each test starts from the same point. Each test then sets
 * scan results, may fake a current connection or grant location, hosts the fragment and waits for
 * the panel it expects. Further tests cover the Wi‑Fi-off, missing-permission and location-off
 * panels, the rescan button, the tiles that open other screens, and how long the fragment stays on
 * the EventBus.
 */
package com.jp.wifi.lightspeed.ui.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.GSSourceConfig
import app.wifi.connect.LocationDialog
import app.wifi.connect.WifiScanner
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.adapter.GSWifiAdapter
import com.jp.wifi.lightspeed.hostFragment
import com.jp.wifi.lightspeed.latestToast
import com.jp.wifi.lightspeed.ui.mine.MineActivityGS
import com.jp.wifi.lightspeed.ui.netspeed.NetSpeedActivityGS
import com.jp.wifi.lightspeed.waitUntil
import com.jp.wifi.lightspeed.wificore.WifiInfo
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class WifiListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val wifiManager get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    @Before
    fun setUp() {
        // WifiScanner keeps its manager and results in static fields that outlive a single test,
        // so both are reset before the next fragment reads them.
        WifiScanner.wifiManager = null
        WifiScanner.wifiInfoList.clear()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        wifiManager.isWifiEnabled = true
    }

    /**
     * Grants both location permissions; tests that skip this get the permission panel instead of
     * the list.
     */
    private fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    private fun scan(ssid: String, level: Int, capabilities: String = "[WPA2-PSK-CCMP][ESS]") = ScanResult().apply {
        // The BSSID is built from the SSID length, so two results with the same name share a
        // BSSID, and the empty name gets suffix 0.
        SSID = ssid; BSSID = "00:11:22:33:44:${ssid.length}"; this.capabilities = capabilities; this.level = level; frequency = 2412
    }

    private fun connectTo(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED)
        // Both the Wi‑Fi connection info and the active network are set, so either source reports
        // a completed connection to the given SSID.
        shadowOf(wifiManager).setConnectionInfo(info)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    private fun visible(view: View, id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun listShowsTheScanConnectedFirstThenByStrength() {
        grantLocation()
        // The input holds a blank SSID and two Cafe entries with different security. The expected
        // list drops the blank one and keeps a single Cafe.
        shadowOf(wifiManager).setScanResults(
            listOf(scan("Cafe", -80), scan("", -40), scan("Home", -70), scan("Office", -50), scan("Cafe", -60, "[ESS]"))
        )
        connectTo("Home")
        val fragment = hostFragment(WifiFragmentGS())
        val view = fragment.requireView()
        // The panel appears asynchronously, so the test waits for it before reading the adapter.
        waitUntil { visible(view, R.id.rl_wifi_connected) }

        val data = (view.findViewById<RecyclerView>(R.id.rv_wifi_list).adapter as GSWifiAdapter).data
        // the shadow gives every network the same strength: the rest follow by name
        assertEquals(listOf("Home", "Cafe", "Office"), data.map { it.ssid })
        assertTrue(data[0].isConnected)
        assertEquals("Home", view.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        // The expected value is WifiManager.calculateSignalLevel on Home's −70 dBm over 100 steps;
        // the label and the progress bar must both show it.
        val strength = WifiManager.calculateSignalLevel(-70, 100)
        assertEquals("$strength%", view.findViewById<TextView>(R.id.tv_wifi_strength).text.toString())
        assertEquals(strength, view.findViewById<ProgressBar>(R.id.rb_strength).progress)
        assertTrue(visible(view, R.id.ll_wifi_list))
        // Showing a connection also records its name in GSSourceConfig; the refresh test expects a
        // different value when nothing is connected.
        assertEquals("Home", GSSourceConfig.getInstance().wifiName)

        view.findViewById<View>(R.id.ll_xh).performClick()
        // The connected-network row opens the detail screen and leaves the chosen WifiInfo in
        // WifiDetailActivityGS.mWifiInfo, which is checked next.
        assertEquals(WifiDetailActivityGS::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)
        assertEquals("Home", WifiDetailActivityGS.mWifiInfo!!.ssid)
    }

    @Test
    fun sortPutsTheConnectedFirstThenTheStrongest() {
        fun info(ssid: String, strength: Int, connected: Boolean = false) =
            WifiInfo().apply { this.ssid = ssid; signalStrength = strength; isConnected = connected }
        // C is connected and has the weakest signal, yet must sort first. B and D tie at 90 and
        // are expected in the order B, D, both ahead of A at 40.
        val list = mutableListOf(info("A", 40), info("B", 90), info("C", 10, true), info("D", 90))
        list.sort()
        assertEquals(listOf("C", "B", "D", "A"), list.map { it.ssid })
    }

    @Test
    fun refreshRescansAndTheTilesOpenTheirScreens() {
        grantLocation()
        shadowOf(wifiManager).setScanResults(listOf(scan("Cafe", -80)))
        val fragment = hostFragment(WifiFragmentGS())
        val view = fragment.requireView()
        val adapter = view.findViewById<RecyclerView>(R.id.rv_wifi_list).adapter as GSWifiAdapter
        assertEquals(1, adapter.data.size)
        // The wifiName argument is read before also runs, so the value compared is the one present
        // when hosting ended. The also block then waits for the disconnected panel, since no
        // connection was faked.
        assertEquals("未知", GSSourceConfig.getInstance().wifiName.also { waitUntil { visible(view, R.id.rl_wifi_disconnect) } })

        // Lab at −45 dBm is stronger than Cafe but is still expected after it, for the same reason
        // as in the first test.
        shadowOf(wifiManager).setScanResults(listOf(scan("Cafe", -80), scan("Lab", -45)))
        view.findViewById<View>(R.id.iv_wifi_refresh).performClick()
        // The refresh click rescans asynchronously, so the adapter is polled until it holds both
        // results.
        waitUntil { adapter.data.size == 2 }
        assertEquals(listOf("Cafe", "Lab"), adapter.data.map { it.ssid })

        val shadowActivity = shadowOf(fragment.requireActivity())
        val tiles = mapOf(
            R.id.ll_password to WifiPasswordActivityGS::class.java, R.id.ll_rubbing_net to SafeSpeedActivityGS::class.java,
            R.id.ll_net_speed to NetSpeedActivityGS::class.java, R.id.iv_setting to MineActivityGS::class.java
        )
        // nextStartedActivity removes the intent it returns, so each click is matched with its own
        // started screen.
        tiles.forEach { (id, screen) ->
            view.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowActivity.nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun wifiOffShowsTheOpenButtonWhichTurnsItOnAndRescans() {
        grantLocation()
        // Wi‑Fi is off before hosting, so the fragment shows its open-Wi‑Fi panel instead of the
        // list.
        wifiManager.isWifiEnabled = false
        shadowOf(wifiManager).setScanResults(listOf(scan("Cafe", -80)))
        val view = hostFragment(WifiFragmentGS()).requireView()
        assertTrue(visible(view, R.id.ll_wifi_no_open))

        view.findViewById<View>(R.id.tv_wifi_open).performClick()
        assertTrue(wifiManager.isWifiEnabled)
        // The test sends the enabled-state broadcast itself, then waits for the list to return
        // holding the one scanned network.
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED))
        waitUntil { visible(view, R.id.ll_wifi_list) }
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_wifi_no_open).visibility)
        assertEquals(1, (view.findViewById<RecyclerView>(R.id.rv_wifi_list).adapter as GSWifiAdapter).data.size)
    }

    @Test
    fun missingLocationPermissionIsAskedForAndRescansWhenGranted() {
        // No permission is granted here, so the fragment shows the location-permission panel.
        shadowOf(wifiManager).setScanResults(listOf(scan("Cafe", -80)))
        val fragment = hostFragment(WifiFragmentGS())
        val view = fragment.requireView()
        assertTrue(visible(view, R.id.ll_wifi_no_loca))

        val activity = fragment.requireActivity()
        view.findViewById<View>(R.id.tv_wifi_loca).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // Only fine location is requested, although grantLocation grants both permissions.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        grantLocation()
        // 0 is PackageManager.PERMISSION_GRANTED. The result is fed to the activity by hand, and
        // the fragment then rescans.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        waitUntil { visible(view, R.id.ll_wifi_list) }
        assertEquals(1, (view.findViewById<RecyclerView>(R.id.rv_wifi_list).adapter as GSWifiAdapter).data.size)
    }

    @Test
    fun deniedLocationPermissionExplainsWhy() {
        val fragment = hostFragment(WifiFragmentGS())
        val activity = fragment.requireActivity()
        fragment.requireView().findViewById<View>(R.id.tv_wifi_loca).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // -1 is PackageManager.PERMISSION_DENIED, which leads to the explanatory toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals("App需要授予定位权限扫描附近WiFi", latestToast())
    }

    @Test
    fun locationServicesOffShowsTheLocationDialog() {
        grantLocation()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        val fragment = hostFragment(WifiFragmentGS())
        // With permission granted but location services off, the dialog is already showing once
        // the fragment is hosted.
        val dialog = ShadowDialog.getLatestDialog() as LocationDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_permission_confirm).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(fragment.requireActivity()).nextStartedActivity.action)
    }

    @Test
    fun aClosedWifiTabLeavesTheEventBus() {
        val fragment = hostFragment(WifiFragmentGS())
        // The fragment registers with the default EventBus while shown and must unregister when
        // removed, or the bus keeps a reference to it.
        assertTrue(EventBus.getDefault().isRegistered(fragment))
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertFalse(EventBus.getDefault().isRegistered(fragment))
    }
}
