/*
 * Open base dialog fragment that fills in every hook of GSBaseDialogFragment with defaults: layout
 * id 0, zero offsets, no animations, centered, width scale 1, no title and not cancelable. The
 * view setup and dismiss hooks do nothing, so subclasses override only what they change.
 */
package com.jp.wifi.lightspeed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class CommonDialogGS : GSBaseDialogFragment() {



    override val layoutId: Int get() {

        return 0
    }

    override fun getX(): Int {
        return 0
    }

    override fun getY(): Int {
        return 0
    }

    override fun dimAmountIsZero(): Boolean {

        return false
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun animIn(): Int {
        return 0
    }

    override fun animOut(): Int {
        return 0
    }

    override val gravity: Int get() {
        return Gravity.CENTER
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun dismissDialog() {

    }

}
