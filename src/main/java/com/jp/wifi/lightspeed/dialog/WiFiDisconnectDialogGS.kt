/*
 * Shows a disconnect confirmation as a full-width dialog anchored to the bottom of the window.
 * Cancelling by back press or outside touch is turned off, so the user leaves through its cancel
 * or confirm buttons. Confirm calls the registered listener and then dismisses.
 */
package com.jp.wifi.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.jp.wifi.lightspeed.R

/**
 * A null context fails at once through !! before the Dialog constructor receives it.
 */
class WiFiDisconnectDialogGS(context: Context?) :
    Dialog(context!!, R.style.dialog_full_screen1) {
    var listener: OnSelectButtonListener? = null
    private fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(mClickListener())
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gs_dialog_wifi_disconnect)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        val params = window!!.attributes
        // These changes are made on the attributes object the window returned, and the window is
        // not given the object back afterwards.
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> dismiss()
                R.id.tv_sure -> {
                    // When no listener is set, confirm just closes the dialog, as cancel does.
                    if (listener != null) {
                        listener!!.sure()
                    }
                    dismiss()
                }
            }
        }
    }
}
