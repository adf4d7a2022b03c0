/*
 * Both outcomes share the dialog_setting_show layout. Type 1 shows the permission message, and any
 * other value shows the success text. The confirm button runs the optional listener while the
 * dialog is still showing, then dismisses it.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jp.wifi.lightspeed.R

/** Type 0: the ringtone was set. Type 1: the permission to change system settings was refused. */
class GSSetTingShowDialog(context: Context, private val type: Int = 0) : Dialog(context, R.style.TransparentDialog) {
    private var listener: Linstener? = null

    fun setSureListener(listener: Linstener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting_show)
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 1) "未获得修改系统设置的权限，无法设置铃声" else "铃声设置成功"
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            // Without a listener, the confirm button only closes the dialog.
            listener?.onClick()
            dismiss()
        }
    }

    interface Linstener {
        fun onClick()
    }
}
