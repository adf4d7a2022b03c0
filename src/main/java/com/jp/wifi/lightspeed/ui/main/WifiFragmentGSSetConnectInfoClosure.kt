/*
 * Handles a click by asking for fine location permission. A grant marks location as available on
 * the fragment and loads the Wi-Fi list. A denial sends the user to settings through the fragment.
 */
package com.jp.wifi.lightspeed.ui.main

import android.Manifest
import android.view.View
import lib.permission.core.request.PermissionManager
import lib.permission.core.request.bean.Permission
import lib.permission.core.request.bean.Permissions
import lib.permission.core.request.callback.PermissionRequestListener

class WifiFragmentGSSetConnectInfoClosure(private val fragment: WifiFragmentGS) : View.OnClickListener {
    override fun onClick(view: View?) {
        PermissionManager.getInstance().requestPermissions(
            Permissions.build(
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            object : PermissionRequestListener {
                override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                    // The flag is set before `getWifiList` runs, so that call already sees
                    // location as granted.
                    fragment.wifiLoca = true
                    fragment.getWifiList()
                }

                override fun onPermissionDenied(deniedPermissions: Array<out Permission>?) {
                    // Any denied permission leads here, including one the user refused before.
                    fragment.toSetting()
                }
            })
    }
}
