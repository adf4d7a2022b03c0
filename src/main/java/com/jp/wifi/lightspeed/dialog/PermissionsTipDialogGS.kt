/*
 * Shows a permission explanation inside GSCommonDialog at 80% width. The settings button calls the
 * registered OnSelectQuitListener and then closes the dialog. The cancel button only closes it.
 */
package com.jp.wifi.lightspeed.dialog

import android.content.Context
import android.widget.TextView
import com.jp.wifi.lightspeed.R

class PermissionsTipDialogGS(context: Context) : GSCommonDialog(context) {
    /**
     * Assigned from the constructor argument in the init block at the end of the class.
     */
    var tcontext: Context
    private val contentViewId: Int = R.layout.gs_dialog_permission_content

    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    override fun init() {
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            // When no listener is set, the safe call skips the callback, but the dialog still
            // dismisses.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener

    }

    interface OnSelectQuitListener {
        fun sure()
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    init {
        tcontext = context
    }
}
