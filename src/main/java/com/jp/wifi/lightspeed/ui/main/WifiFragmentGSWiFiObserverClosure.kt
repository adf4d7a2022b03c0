/*
 * Reacts to Wi-Fi events by updating the shared `WifiFragmentGS` state and views. Wi-Fi on/off and
 * location permission flip the `wifiOpen` and `wifiLoca` flags and switch between the list, "not
 * open" and "no location" panels. Each new scan result replaces the adapter's data and fills the
 * header row from the first network. Every view lookup goes through `fragment.view!!`, so events
 * must not arrive after the fragment's view is gone.
 */
package com.jp.wifi.lightspeed.ui.main

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import lib.permission.core.request.PermissionManager
import lib.permission.core.request.bean.Permission
import lib.permission.core.request.bean.Permissions
import lib.permission.core.request.callback.PermissionRequestListener
import app.wifi.connect.WifiObserver
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.wificore.WifiInfo

class WifiFragmentGSWiFiObserverClosure(private val fragment: WifiFragmentGS) : WifiObserver {
    override fun onGpsPermissionDeny() {
        fragment.showGpsGuideDialog()
    }

    override fun onWifiStateChange(state: Boolean) {
        // The flag is stored before the open or closed panel is shown.
        fragment.wifiOpen = state
        if (state) {
            fragment.showWifiOpen()
        } else {
            fragment.showWifiClose()
        }
    }

    override fun onLocationPermissionDeny() {
        fragment.wifiLoca = false
        // Returns early when the layout has no `ll_wifi_list`; the `!!` still throws if the view
        // itself is null.
        fragment.view!!.findViewById<LinearLayout>(R.id.ll_wifi_list)
            ?: return
        fragment.view!!.findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
        fragment.view!!.findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
        fragment.view!!.findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE
        // While location is denied, taps on the header go to `clickWifiNull` instead of
        // `clickWifi`.
        fragment.view!!.findViewById<LinearLayout>(R.id.ll_xh).setOnClickListener { fragment.clickWifiNull() }
        fragment.view!!.findViewById<ImageView>(R.id.iv_wifi_now).setOnClickListener { fragment.clickWifiNull() }
        // Repeats the request in `WifiFragmentGSSetConnectInfoClosure`: a grant sets `wifiLoca`
        // and reloads, a denial opens settings.
        fragment.view!!.findViewById<TextView>(R.id.tv_wifi_loca).setOnClickListener {
            PermissionManager.getInstance().requestPermissions(
                Permissions.build(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                object : PermissionRequestListener {
                    override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                        fragment.wifiLoca = true
                        fragment.getWifiList()
                    }

                    override fun onPermissionDenied(deniedPermissions: Array<out Permission>?) {
                        fragment.toSetting()
                    }
                })
        }
    }

    override fun onWiFiListChange(wifiList: MutableList<WifiInfo>?) {
        // A null or empty list leaves the adapter, saved names and header exactly as they were.
        if (wifiList == null || wifiList.size == 0) {
            return
        }
        // The adapter data is replaced before the names are saved and the list is redrawn.
        fragment.adapterQl!!.data = wifiList
        fragment.saveWifiName(wifiList)
        fragment.adapterQl!!.notifyDataSetChanged()
        val textView = fragment.view!!.findViewById<TextView>(R.id.tv_wifi_strength)
        // Header updates are skipped when the layout lacks the strength text, but the adapter
        // above is still refreshed.
        if (textView == null) {
            return
        }
        fragment.view!!.findViewById<TextView>(R.id.tv_wifi_name).text = wifiList[0].name
        fragment.view!!.findViewById<TextView>(R.id.tv_wifi_strength).text =
            wifiList[0].strength.toString() + "%"
        fragment.view!!.findViewById<ProgressBar>(R.id.rb_strength).progress =
            wifiList[0].strength
        // A strength of 0 or below hides the header row.
        if (wifiList[0].strength > 0) {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_xh).visibility = View.VISIBLE
        } else {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_xh).visibility = View.GONE
        }
        // icon matching the first network's type
        when (wifiList[0].type) {
            1 -> {
                Glide.with(fragment.requireActivity()).load(R.mipmap.ic_wifi_signal_low)
                    .into(fragment.view!!.findViewById<ImageView>(R.id.iv_wifi_now))
            }
            2 -> {
                Glide.with(fragment.requireActivity()).load(R.mipmap.ic_wifi_signal_mid)
                    .into(fragment.view!!.findViewById<ImageView>(R.id.iv_wifi_now))
            }
            3 -> {
                Glide.with(fragment.requireActivity()).load(R.mipmap.ic_wifi_signal_strong)
                    .into(fragment.view!!.findViewById<ImageView>(R.id.iv_wifi_now))
            }
            4 -> {
                Glide.with(fragment.requireActivity()).load(R.mipmap.ic_wifi_signal_full)
                    .into(fragment.view!!.findViewById<ImageView>(R.id.iv_wifi_now))
            }
        }
        // The click listeners capture the first network from this update until the next list
        // arrives.
        fragment.view!!.findViewById<ImageView>(R.id.iv_wifi_now).setOnClickListener { fragment.clickWifi(wifiList[0]) }
        fragment.view!!.findViewById<LinearLayout>(R.id.ll_xh).setOnClickListener { fragment.clickWifi(wifiList[0]) }
    }

    override fun onGpsStateChange(state: Boolean) {
        if (state) {
            // Only GPS turning on dismisses a showing guide dialog; GPS turning off changes
            // nothing here.
            if (fragment.mGpsGuideDialog != null && fragment.mGpsGuideDialog!!.isShowing) {
                fragment.mGpsGuideDialog!!.dismiss()
            }
        }
    }
}
