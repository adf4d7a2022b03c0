/*
 * A full-width dialog pinned to the bottom of the screen that shows the ring's title and singer.
 * Each choice button dismisses the dialog, then calls the matching listener method; cancel only
 * dismisses. With no listener set, a choice just closes the dialog.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.jp.wifi.lightspeed.R
import android.app.Dialog

/** What to do with a ring: set it as the ringback tone (彩铃) or as the ringtone. */
class GSRingSettingDialog(context: Context, private val bean: GSColumnListBean.Data) : Dialog(context, R.style.TransparentDialog) {
    private var listener: Linstener? = null

    fun setButtonListener(listener: Linstener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ring_setting)
        // Setting the attributes back makes the window apply the new gravity and width. Both are
        // set after setContentView, once the window has its content.
        window?.attributes = window?.attributes?.apply { gravity = Gravity.BOTTOM; width = WindowManager.LayoutParams.MATCH_PARENT }
        findViewById<TextView>(R.id.tv_ring_title).text = bean.title
        findViewById<TextView>(R.id.tv_ring_singer).text = bean.singer
        // Dismissal comes first, so whatever the listener opens next appears with this dialog
        // already closing.
        findViewById<View>(R.id.tv_set_cl).setOnClickListener { dismiss(); listener?.onSetCl() }
        findViewById<View>(R.id.tv_set_ring).setOnClickListener { dismiss(); listener?.onSetRing() }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    interface Linstener {
        fun onSetCl()
        fun onSetRing()
    }
}
