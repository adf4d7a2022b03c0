/*
 * Permission-failure dialog listener whose click handler does nothing when called.
 */
package com.jp.wifi.lightspeed.ui.ring

class NewRingFragmentGSToShowPermissionFailClosure : GSSetTingShowDialog.Linstener {
    override fun onClick() {
    }

}
