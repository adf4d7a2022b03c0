/*
 * Waits once for Wi-Fi to be switched on and then tells a WifiSwitchListener. Constructing it
 * registers a receiver for WIFI_STATE_CHANGED_ACTION on the given context. The first ENABLED
 * broadcast calls wifiSwitchOpen and unregisters the receiver. With a null context nothing is
 * registered.
 */
package app.wifi.connect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.util.Log

class WifiStateReceiver(private var context: Context? = null, private val listener: WifiSwitchListener? = null) {
    private var receiver: BroadcastReceiver? = null

    /**
     * Creates the receiver at most once, checking for null again inside the lock, so registering
     * and unregistering use the same instance.
     */
    val getReceiver: BroadcastReceiver
        get() {
            if (receiver == null)
                synchronized(StateChangeReceiver::class.java) {
                    if (receiver == null)
                        receiver = StateChangeReceiver()
                }

            return receiver!!
        }

    init {
        registerReceiver()
    }

    inner class StateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra reads as 0, which is not WIFI_STATE_ENABLED, so it is ignored, as
            // are intermediate states such as enabling.
            val wifiState = intent!!.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            Log.e("wifi change ", "status =$wifiState")
            when (wifiState) {
                WifiManager.WIFI_STATE_ENABLED -> {
                    listener?.wifiSwitchOpen()
                    unregisterReceiver()
                }
            }
        }
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        context?.registerReceiver(this.getReceiver, filter)
    }

    fun unregisterReceiver() {
        if (receiver != null) {
            // The receiver field is kept after unregistering, so a second call tries again and the
            // resulting exception is swallowed.
            try {
                context?.unregisterReceiver(receiver)
            } catch (e: Exception) {

            }

        }
    }


}
