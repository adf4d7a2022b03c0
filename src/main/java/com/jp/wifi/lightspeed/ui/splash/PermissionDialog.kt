/*
 * Shows a full-screen dialog that explains one permission, chosen by code: "0" for the device
 * permission and "1" for the storage permission. show and dismiss are overridden so that, once
 * this instance has been dismissed for a code, later show calls do nothing. The texts are filled
 * only after super.show(). With any other code, including null, the dialog never appears.
 */
package com.jp.wifi.lightspeed.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import com.jp.wifi.lightspeed.R

class PermissionDialog(context: Context, private var code: String?) : Dialog(context) {

    /**
     * isDismiss tracks code "0" and isDismiss1 tracks code "1". dismiss sets them, and nothing
     * resets them during this instance's life.
     */
    private var isDismiss = false
    private var isDismiss1 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_permiss)

        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        // The window fills the screen in both directions behind the given background color.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

    }

    /**
     * Runs after super.show(). The first show runs onCreate, and with it setContentView, so by
     * then findViewById finds the text views.
     */
    private fun initView() {
        when(code){
            "0"->{
                findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
                findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
            }
            "1"->{
                findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
                findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
            }
        }
    }

    override fun dismiss() {
        // Logs at error level with a timestamp and the code.
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis()+" code = "+code)
        when(code){
            "0"->{
                isDismiss = true
            }
            "1"->{
                isDismiss1 = true
            }
        }
        // The flag is set before the real dismiss. For example, show("0"), then dismiss, then show
        // again: the second show sees isDismiss true and does nothing.
        super.dismiss()
    }

    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis()+" code = "+code)
        when(code){
            "0"->{
                if (!isDismiss){
                    super.show()
                    initView()
                }

            }
            "1"->{
                if (!isDismiss1) {
                    super.show()
                    initView()
                }
            }
        }

    }

    /**
     * Consumes every key. Back finishes the owner activity instead of only closing this dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

}
