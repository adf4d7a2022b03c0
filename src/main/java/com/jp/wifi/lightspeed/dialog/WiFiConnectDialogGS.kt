/*
 * Asks for the password of the network named by wifiName and passes it to a listener. onCreate
 * sets the layout, blocks cancelling by back press or outside touch, clears the window background
 * and stores the display metrics, then binds the views. onAttachedToWindow uses those stored
 * metrics to size the window. One inner click listener class serves the eye toggle, cancel and
 * confirm views, and all of them share the dialog's fields.
 */
package com.jp.wifi.lightspeed.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.util.GSToastUtils
import com.jp.wifi.lightspeed.view.LastInputEditText

class WiFiConnectDialogGS(private val activity: Activity, private val wifiName: String) :
    Dialog(activity, R.style.dialog_full_screen1) {
    var listener: OnSelectButtonListener? = null
    var width = 0
    var widthScale = 1f
    var dm: DisplayMetrics? = null
    private var tvName: TextView? = null
    private var etPwd: LastInputEditText? = null
    private var ivEye: ImageView? = null
    /**
     * Tracks which transformation the eye toggle applied last. It starts false, so the first tap
     * switches the field to plain text.
     */
    private var isShowPwd = false

    private fun hideSoftKeyBoardDialog(activity: Activity) {
        // Any failure, including a missing window hitting the !! on window, is swallowed, so the
        // confirm flow continues either way.
        try {
            val imm = activity
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = window!!.decorView
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (ignored: Exception) {
        }
    }

    private fun initView() {
        tvName = findViewById(R.id.tv_title)
        etPwd = findViewById(R.id.et_pwd)
        ivEye = findViewById(R.id.iv_eye)

        // 切换密码明文/密文显示
        findViewById<View>(R.id.iv_eye).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(mClickListener())

        tvName!!.text = wifiName
        // This container is always hidden once the views are bound.
        val a_container= findViewById<FrameLayout>(R.id.fl_a_container)
        a_container.visibility= View.GONE
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val win = window
        widthScale = 0.9f
        // widthScale is set to 0.9 just above, so the width comes from the screen. For example,
        // 1080 px × 0.9 gives 972 px.
        width = if (widthScale == 0f) {
            LinearLayout.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.widthPixels * widthScale).toInt()
        }
        val params = win!!.attributes
        params.width = width
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
        win.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gs_dialog_wifi_connect)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dm = activity.resources.displayMetrics
        initView()

    }

    interface OnSelectButtonListener {
        fun sure(password: String?)
    }

    /**
     * Each bound view gets its own instance, but every instance reads and writes the outer
     * dialog's fields, such as isShowPwd and etPwd.
     */
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.iv_eye -> if (isShowPwd) {
                    isShowPwd = false
                    etPwd!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    ivEye!!.setImageResource(R.drawable.gs_ic_wifi_pwd_hide)
                } else {
                    isShowPwd = true
                    etPwd!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    ivEye!!.setImageResource(R.drawable.gs_ic_wifi_pwd_show)
                }
                R.id.tv_cancel -> dismiss()
                R.id.tv_sure -> {
                    hideSoftKeyBoardDialog(activity)
                    // Checks the raw character count, spaces included. Seven characters show the
                    // toast, return early and leave the dialog open without calling the listener.
                    // Eight or more characters pass.
                    if (etPwd!!.text!!.length < 8) {
                        GSToastUtils.showShort("请至少输入8位有效密码")
                        return
                    }
                    if (listener != null) {
                        // The listener receives the field text as a String before the dialog is
                        // dismissed. When no listener is set, the dialog just closes.
                        listener!!.sure(etPwd!!.text.toString())
                    }
                    dismiss()
                }
            }
        }
    }
}
