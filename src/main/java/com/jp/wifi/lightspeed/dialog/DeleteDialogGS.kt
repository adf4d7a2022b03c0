/*
 * Account deletion dialog shown in two steps, chosen by step. Step 1 shows the final confirmation,
 * and any other value shows the first notice. Both steps render their message with Html.fromHtml
 * so that part of it appears in red. The sure button calls the agree listener and then closes the
 * dialog. Cancel just closes it.
 */
package com.jp.wifi.lightspeed.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import app.callshow.click
import com.jp.wifi.lightspeed.R

class DeleteDialogGS(context: Context,var step:Int) : GSCommonDialog(context) {
    interface OnClickListen {
        fun onClickAgree()
    }


    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_account

    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet?  = null

    override fun setExitAnim(): AnimatorSet?  = null

    override fun init() {
        // For example, step 1 gives the title 确认注销 with a 确定 button, while step 2 or 0 gives 注销提示
        // with 注销.
        if(step==1){
            findViewById<TextView>(R.id.tv_sure).setText("确定")

            findViewById<TextView>(R.id.tv_title).setText("确认注销")
            findViewById<TextView>(R.id.tv_content).setText(
                Html.fromHtml(
                    "我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，" +
                            "请确认是否注销"
                )
            )
        }else{
            findViewById<TextView>(R.id.tv_sure).setText("注销")

            findViewById<TextView>(R.id.tv_title).setText("注销提示")
            findViewById<TextView>(R.id.tv_content).setText(
                Html.fromHtml(
                    "注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理"
                )
            )

        }
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }

        // Cancel closes the dialog and fires no callback.
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }



    }

    fun setSurekListen(onClickListen: DeleteDialogGS.OnClickListen) {
        this.onClickListen = onClickListen
    }

}
