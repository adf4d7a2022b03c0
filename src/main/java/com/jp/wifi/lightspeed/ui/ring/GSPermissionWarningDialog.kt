/*
 * Reuses the dialog_setting_show layout with a fixed storage-permission message. The confirm
 * button only closes the dialog.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jp.wifi.lightspeed.R

/** The storage permission was refused: the ring can't be downloaded. */
class GSPermissionWarningDialog(context: Context) : Dialog(context, R.style.TransparentDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting_show)
        findViewById<TextView>(R.id.tv_content).text = "需要存储权限才能下载铃声，请在设置中开启"
        findViewById<View>(R.id.tv_sure).setOnClickListener { dismiss() }
    }
}
