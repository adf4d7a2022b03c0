/*
 * Builds a confirmation dialog about withdrawing consent to the privacy policy and user agreement
 * on top of GSCommonDialog. It supplies a 0.8 width scale, the dialog_delete_user layout and null
 * for both animation hooks. init fills in the explanatory text and wires up the two buttons.
 * Confirming notifies the OnClickListen set through setSureListen and then dismisses; cancelling
 * only dismisses.
 */
package com.jp.wifi.lightspeed.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.callshow.click
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.util.GSSpanUtils

/**
 * <pre>
 * desc   : 主要用户删除用户相关
 * </pre>
 */
class DeleteUserDialogGS(context: Context) : GSCommonDialog(context) {
    var onClickListen: OnClickListen? = null

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_user
    }

    override fun init() {
        // The callback runs before dismiss; when no callback is set, the button only closes the
        // dialog.
        findViewById<TextView>(R.id.tv_sure).click {
            if (onClickListen != null) {
                onClickListen!!.onClickSure()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click { dismiss() }
        // The message is joined from fixed text pieces, with the app name from the com.umeng.umzid
        // resources inserted in three places, and is finished with create().
        GSSpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(com.umeng.umzid.R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
