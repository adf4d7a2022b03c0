/*
 * Dialog listener whose onClick is empty, so clicking triggers nothing.
 */
package com.jp.wifi.lightspeed.ui.ring

class GSClassifyRingActivityToShowPermissionFailClosure : GSSetTingShowDialog.Linstener {
    override fun onClick() {
    }
}
