/*
 * Shows the details of one Wi-Fi network and lets the user connect to it or disconnect from it.
 * actionStart puts the WifiInfo and listener into companion fields before starting the activity,
 * and initData and the click handler read those fields, so the network must be set before launch.
 * A tap on the action button first registers a receiver for network-state and supplicant-state
 * broadcasts. It then opens the system Wi-Fi settings, reuses a saved configuration, or asks for a
 * password in a dialog. The receiver closes the page once the chosen network connects, or once a
 * network that was connected drops, and tells the listener. On an authentication error it
 * re-enables the button and forgets the network, using isNeedPassword to pick which message to
 * show.
 */
package com.jp.wifi.lightspeed.ui.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.wifi.connect.ConnectChangeListener
import app.wifi.connect.NetworkHelper
import app.wifi.connect.WifiConfigManager

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.GSToastUtils
import com.jp.wifi.lightspeed.wificore.WifiInfo
import com.jp.wifi.lightspeed.dialog.WiFiConnectDialogGS
import com.jp.wifi.lightspeed.dialog.WiFiDisconnectDialogGS

class WifiDetailActivityGS : GSBaseActivity() {

    private val TAG = "WifiDetailActivity"

    /**
     * Set to true only after a saved configuration fails to authenticate. After that, the next tap
     * sends the user to the system Wi-Fi settings and closes this page instead of trying to
     * connect again.
     */
    private var isClearWifi = false
    private var mBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Holds the last detailed state that the receiver saw in a network-state broadcast; the else
     * branch of the receiver resets it to IDLE.
     */
    private var state = NetworkInfo.DetailedState.IDLE

    // -1: no attempt yet, 0: connecting with a saved configuration, 1: connecting with an entered password
    private var isNeedPassword = -1

    /**
     * Creates the receiver once, with a double-checked lock on the receiver class, so every
     * registration and unregistration uses the same instance.
     */
    private fun getReceiver(): BroadcastReceiver? {
        if (mBroadcastReceiver == null) {
            synchronized(WiFiConnectReceiver::class.java) {
                if (mBroadcastReceiver == null) {
                    mBroadcastReceiver = WiFiConnectReceiver()
                }
            }
        }
        return mBroadcastReceiver
    }

    /**
     * Runs on each tap of the action button, not when the activity is created, so broadcasts are
     * only handled once the user has started an action.
     */
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        registerReceiver(getReceiver(), filter)
    }

    /**
     * mBroadcastReceiver is only created through registerReceiver, so a non-null value means
     * registration was attempted. Any exception thrown while unregistering is ignored.
     */
    private fun unRegisterReceiver() {
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceiver()
    }

    override fun setLayoutId(): Int = R.layout.activity_wifi_detail_gs

    override fun initData() {
        findViewById<TextView>(R.id.tv_wifi_name).text = mWifiInfo?.ssid
        findViewById<TextView>(R.id.tv_wifi_strength).text = "${mWifiInfo?.signalStrength}%"
        findViewById<TextView>(R.id.tv_wifi_encryption_type).text = mWifiInfo?.encryptionType

        if (mWifiInfo?.isConnected == true) {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "断开连接"
            findViewById<LinearLayout>(R.id.ll_wifi_ip).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wifi_speed).visibility = View.VISIBLE
            // Link speed and IP address come from the device's current connection through
            // WifiManager, not from mWifiInfo. The integer IP address is turned into text by
            // NetworkHelper.intToIp.
            val wifiManager =
                applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val linkSpeed = wifiInfo.linkSpeed
            findViewById<TextView>(R.id.tv_wifi_most_speed).text = linkSpeed.toString() + "Mbps"
            findViewById<TextView>(R.id.tv_wifi_ip).text =
                NetworkHelper.intToIp(wifiInfo.ipAddress)
        } else {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        GSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        // The back arrow just closes the page, and onDestroy removes the receiver.
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_connect_or_disconnect).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // With no network set, the tap does nothing and no receiver is registered.
                if (mWifiInfo == null) {
                    return
                }
                registerReceiver()
                // For a connected network, confirming the dialog only opens the system Wi-Fi
                // settings. The page closes later, when the receiver sees a DISCONNECTED
                // broadcast.
                if (mWifiInfo!!.isConnected) {

                    val dialog = WiFiDisconnectDialogGS(this@WifiDetailActivityGS)
                    dialog.setOnSelectButtonListener(object :
                        WiFiDisconnectDialogGS.OnSelectButtonListener {
                        override fun sure() {
                            val intent = Intent()
                            intent.action = Settings.ACTION_WIFI_SETTINGS
                            startActivity(intent)
                        }
                    })
                    dialog.show()

                } else {


                    // This is the state reached after a failed saved configuration. The user
                    // clears the stored network by hand in system settings.
                    if (isClearWifi) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_WIFI_SETTINGS
                        startActivity(intent)
                        finish()

                    } else {

                        val connectWifiManager = applicationContext.getSystemService(
                            Context.WIFI_SERVICE
                        ) as WifiManager
                        var connected = false
                        // A saved configuration for this network is reused without asking for a password
                        for (configuration in connectWifiManager.configuredNetworks) {
                            // Configured SSIDs are stored inside double quotes, so the quotes are
                            // stripped before comparing; for example "\"Home\"" becomes Home. The
                            // first match wins because of the break below.
                            if (configuration.SSID.replace("\"", "") == mWifiInfo!!.ssid) {
                                // The button is disabled while connecting so repeated taps cannot
                                // start another attempt. It is re-enabled only on the
                                // authentication-error path.
                                findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled =
                                    false
                                findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "连接中..."
                                connected = true
                                // Marks this attempt as using the saved configuration, so an
                                // authentication error is reported as a bad stored record and not
                                // as a wrong password.
                                isNeedPassword = 0
                                WifiConfigManager.getLazyInstance().connect(
                                    mWifiInfo?.ssid,
                                    mWifiInfo?.password
                                )
                                break
                            }
                        }

                        // No saved configuration matched, so a password dialog is shown. The
                        // connection only starts when the dialog's sure callback runs.
                        if (!connected) {
                            val dialog =
                                WiFiConnectDialogGS(this@WifiDetailActivityGS, mWifiInfo?.ssid ?: "")
                            dialog.setOnSelectButtonListener(object :
                                WiFiConnectDialogGS.OnSelectButtonListener {
                                override fun sure(password: String?) {
                                    // This is set before connect is called, so any authentication
                                    // error broadcast that follows is treated as a wrong password.
                                    isNeedPassword = 1
                                    findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled =
                                        false
                                    findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "连接中..."

                                    // This overload also passes the network's capabilities along
                                    // with the password the user typed in.
                                    WifiConfigManager.getLazyInstance().connect(
                                        mWifiInfo!!.ssid,
                                        mWifiInfo!!.capabilities,
                                        password
                                    )
                                }
                            })
                            dialog.show()


                        }
                    }
                }
            }
        })
    }

    /**
     * An inner class so it can read and write the activity's fields and views and call finish
     * directly.
     */
    inner class WiFiConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                try {
                    if (intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        // The network-info extra is cast to NetworkInfo. Any exception while
                        // reading or handling it is caught and printed further down.
                        val networkInfo =
                            intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO) as NetworkInfo
                        val status = networkInfo.detailedState
                        Log.e(TAG, "" + status.toString())

                        // Every state is copied into the state field, but only CONNECTED and
                        // DISCONNECTED change the UI or close the page.
                        when (status) {
                            NetworkInfo.DetailedState.IDLE -> {
                                state = NetworkInfo.DetailedState.IDLE
                                Log.e(TAG, "DISCONNECTED")
                            }

                            NetworkInfo.DetailedState.SCANNING -> {
                                state = NetworkInfo.DetailedState.SCANNING
                                Log.e(TAG, "DISCONNECTED")
                            }

                            NetworkInfo.DetailedState.CONNECTING -> {
                                state = NetworkInfo.DetailedState.CONNECTING
                                Log.e(TAG, "CONNECTING")
                            }

                            NetworkInfo.DetailedState.AUTHENTICATING -> {
                                state = NetworkInfo.DetailedState.AUTHENTICATING
                                Log.e(TAG, "AUTHENTICATING")

                            }

                            NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                                state = NetworkInfo.DetailedState.OBTAINING_IPADDR
                                Log.e(TAG, "OBTAINING_IPADDR： 额外信息：${networkInfo.extraInfo}")

                            }

                            NetworkInfo.DetailedState.CONNECTED -> {
                                state = NetworkInfo.DetailedState.CONNECTED
                                Log.e(TAG, "CONNECTED")
                                val currentSsid = NetworkHelper
                                    .currentSsid()
                                // Acts only when the page was opened for a network that was not
                                // connected and the device's current SSID, without quotes, matches
                                // it. A different network connecting therefore does not close the
                                // page.
                                if (!mWifiInfo!!.isConnected) {
                                    if (currentSsid.replace("\"", "") == mWifiInfo!!.ssid) {
                                        listener?.connectChange("CONNECTED")
                                        GSToastUtils.showShort("连接成功")
                                        finish()
                                    }
                                }
                            }

                            NetworkInfo.DetailedState.SUSPENDED -> {
                                state = NetworkInfo.DetailedState.SUSPENDED
                                Log.e(TAG, "SUSPENDED")

                            }

                            NetworkInfo.DetailedState.DISCONNECTING -> {
                                state = NetworkInfo.DetailedState.DISCONNECTING
                                Log.e(TAG, "DISCONNECTED")

                            }

                            NetworkInfo.DetailedState.DISCONNECTED -> {
                                state = NetworkInfo.DetailedState.DISCONNECTED
                                Log.e(TAG, "DISCONNECTED")
                                // Closes the page only when it was opened for a connected network,
                                // which is the disconnect flow started through system settings.
                                if (mWifiInfo!!.isConnected) {
                                    listener?.connectChange("DISCONNECTED")
                                    finish()
                                }

                            }

                            NetworkInfo.DetailedState.FAILED -> {
                                state = NetworkInfo.DetailedState.FAILED
                                Log.e(TAG, "FAILED")

                            }

                            NetworkInfo.DetailedState.BLOCKED -> {
                                state = NetworkInfo.DetailedState.BLOCKED
                                Log.e(TAG, "BLOCKED")

                            }

                            else -> {
                                state = NetworkInfo.DetailedState.IDLE
                                Log.e(TAG, "Default")

                            }
                        }
                    } else {
                        Log.e(TAG, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (intent?.action == WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) {
                // Defaults to -1 when the broadcast carries no supplicant error, which never
                // matches ERROR_AUTHENTICATING.
                val supl_error =
                    intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1)
                if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
                    // When isNeedPassword is -1, meaning no connect attempt has been made from
                    // this page, an authentication error is ignored.
                    when (isNeedPassword) {
                        0 -> {
                            // The saved configuration was rejected. The button is re-enabled with
                            // a new label, and isClearWifi makes the next tap open the system
                            // settings.
                            GSToastUtils.showShort("该WiFi保留错误的记录,请前往系统设置页面清除")
                            isClearWifi = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "清除错误的WiFi记录"
                            WifiConfigManager.getLazyInstance().forgetNetwork(
                                mWifiInfo?.ssid, mWifiInfo?.password, true
                            )

                        }
                        1 -> {
                            // The typed password was rejected. The button goes back to its normal
                            // connect label so the user can try again through the password dialog.
                            GSToastUtils.showShort("密码错误")
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
                            WifiConfigManager.getLazyInstance().forgetNetwork(
                                mWifiInfo?.ssid,
                                mWifiInfo?.password,
                                true
                            )
                        }

                    }
                }
            }
        }
    }


    companion object {
        /**
         * Writes the network and listener into static companion fields and then starts the
         * activity. These values outlive the activity, and the next call to actionStart replaces
         * them.
         */
        fun actionStart(activity: Activity, wifiInfo: WifiInfo, connectChangeListener: ConnectChangeListener?) {
            mWifiInfo = wifiInfo
            listener = connectChangeListener
            activity.startActivity(Intent(activity, WifiDetailActivityGS::class.java))
        }
        var mWifiInfo: WifiInfo? = null

        var listener: ConnectChangeListener? = null
    }
}
