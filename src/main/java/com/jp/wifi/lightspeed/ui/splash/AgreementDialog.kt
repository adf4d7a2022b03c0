/*
 * Shows a modal dialog that asks the user to accept the privacy policy and the user service
 * agreement before the app continues. The companion's showAgreementDialog builds the dialog on an
 * activity, attaches the callback, records the owner activity and shows it. onCreate then sets up
 * the window and calls initView, which builds the agreement text with two tappable titles that
 * open web pages through Helper. Each button reports to the callback and then dismisses the
 * dialog. Back finishes the owner activity.
 */
package com.jp.wifi.lightspeed.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.web.WebHelperGS
import com.jp.wifi.lightspeed.util.GSSpanUtils

class AgreementDialog : Dialog {
    /**
     * Set only through setCallBack. Both button handlers dereference it with !!, so it must be set
     * before either button is tapped.
     */
    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeId: Int) : super(context, themeId)

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {
        /** 弹出用户协议与隐私政策确认 Dialog  */
        fun showAgreementDialog(activity: Activity?, back: AgreementCallBack?) {
            var agreementDialog: AgreementDialog? = null
            // With a null activity no dialog is created, and the call does nothing.
            if (activity != null) {
                agreementDialog = AgreementDialog(activity)
            }
            agreementDialog?.run {
                setCallBack(back)
                // The owner activity is the one that onKeyDown finishes when Back is pressed.
                setOwnerActivity(activity!!)
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_dialog_agreement)
        setCanceledOnTouchOutside(false)

        // Clears the default dialog background, so only the layout's own drawing shows. The window
        // is full width and as tall as its content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "欢迎使用${context.getString(com.umeng.umzid.R.string.app_name)}"
        val tvAgreement = findViewById<TextView>(R.id.tv_agreement)
        // Stops a tapped link span from leaving a colored highlight behind.
        tvAgreement!!.highlightColor = Color.TRANSPARENT
        GSSpanUtils.with(findViewById(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                // Replaces the default link paint, so the link keeps its color and is underlined.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("和").append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // SplashActivityZs finishes itself in its onDelay.
            mCallBack!!.onDelay()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    /**
     * Returns true for every key, so no key reaches the default Dialog handling. Back closes the
     * owner activity rather than only this dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    /**
     * Each method passes a storage key, a title and the flag 1 to WebHelperGS.showWeb. The keys
     * are the ones under which SplashActivityZs.getAgreementList stores agreement URLs.
     */
    object Helper {
        /** 显示隐私政策  */
        fun showPrivacy(context: Context) {
            WebHelperGS.showWeb(context, "privacy_agreement", "隐私协议", 1)
        }

        /** 显示用户协议  */
        fun showAgreement(context: Context) {
            WebHelperGS.showWeb(context, "user_agreement", "用户协议", 1)
        }
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

}
