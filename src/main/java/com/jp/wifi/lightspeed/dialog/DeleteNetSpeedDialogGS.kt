/*
 * Shows a centred confirmation dialog with a cancel and a confirm button, laid out from
 * dialog_delete_netspeed. onCreate inflates the layout, turns off cancelling by back press or
 * outside touch, and stores the activity's display metrics. onAttachedToWindow runs later in the
 * show sequence and uses those metrics to size the window. Confirming notifies the registered
 * OnSelectButtonListener, if there is one, and then dismisses; cancelling only dismisses.
 */
package com.jp.wifi.lightspeed.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jp.wifi.lightspeed.R

class DeleteNetSpeedDialogGS(activity: Activity) : Dialog(activity, R.style.TransparentDialog) {

    var dm: DisplayMetrics? = null

    var width: Int = 0

    var listener: OnSelectButtonListener? = null

    private val activity: Activity? = activity

    var widthScale = 1f


    /**
     * Sizes the window once it is attached, so it depends on onCreate having already filled dm. At
     * the 0.9 scale on a 1080-pixel-wide screen the width is 972 pixels, and the height wraps the
     * content.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        widthScale = 0.9f
        width = if (widthScale == 0f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.widthPixels * widthScale).toInt()
        }
        val attributes = window!!.attributes
        attributes.width = width
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_netspeed)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        val attributes = window!!.attributes
        attributes.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Captured here because onAttachedToWindow reads it with a non-null assertion.
        dm = activity!!.resources.displayMetrics
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.tv_dialog_cancel).setOnClickListener (mClickListener())
        findViewById<View>(R.id.tv_dialog_sure).setOnClickListener (mClickListener())
        // Set to GONE, so this frame from the layout takes up no space in the dialog.
        val mAContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        mAContainer.visibility = View.GONE
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    /**
     * A new instance is created for each button, and each one routes by view id, so it reacts only
     * to the two ids registered in initView.
     */
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // The listener runs before dismiss, so its work happens while the dialog is still
                // showing.
                R.id.tv_dialog_sure -> {
                    if (listener != null) {
                        listener!!.sure()
                    }
                    dismiss()
                }
                R.id.tv_dialog_cancel -> dismiss()
            }
        }
    }

}
