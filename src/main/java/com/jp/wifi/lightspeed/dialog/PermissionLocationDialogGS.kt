/*
 * Shows a location-permission prompt inside the shared GSCommonDialog frame, supplying its layout
 * and an 80% width scale through the base class's overrides. The close icon, cancel text and
 * confirm text each dismiss the dialog. Only confirm first tells the registered OnClickListen, so
 * callers register a listener before the user taps.
 */
package com.jp.wifi.lightspeed.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.callshow.click
import com.jp.wifi.lightspeed.R

class PermissionLocationDialogGS(private val mContext: Context) :
    GSCommonDialog(mContext) {

    /**
     * Stays null until setOnClickListen is called. While it is null, confirm behaves like cancel
     * and only closes the dialog.
     */
    private var onClickListen: OnClickListen? = null

    /**
     * 设置监听
     */
    interface OnClickListen {
        /**
         * 点击确认时调用
         */
        fun onClickAgree()
    }

    fun getOnClickListen(): OnClickListen? {
        return onClickListen
    }

    fun setOnClickListen(click: OnClickListen?) {
        onClickListen = click
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.gs_dialog_location_permission
    }

    override fun init() {
        // 关闭
        findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }
        // 确认
        findViewById<TextView>(R.id.tv_sure).click {
            // The listener is notified before dismiss() runs, so the callback happens while the
            // dialog is still open.
            if (onClickListen != null) {
                onClickListen!!.onClickAgree()
            }
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
}
