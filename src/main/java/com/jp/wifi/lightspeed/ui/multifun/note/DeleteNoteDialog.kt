/*
 * Confirmation dialog for deleting a note that closes only through its two buttons, since back
 * presses and outside touches are disabled. onCreate inflates the layout, hides fl_a_container and
 * stores the display metrics. onAttachedToWindow then uses those metrics to size the window, which
 * works because show() runs onCreate before the window is attached. The confirm button calls the
 * listener's sure() and then dismisses; the other button only dismisses.
 */
package com.jp.wifi.lightspeed.ui.multifun.note

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.jp.wifi.lightspeed.R

class DeleteNoteDialog(private val activity: Activity) : Dialog(activity, R.style.MyDialog_sy) {

    var dm: DisplayMetrics? = null
    var width = 0

    var widthScale = 1.0f

    /**
     * Optional; with no listener set, confirming just dismisses.
     */
    var listener: OnSelectButtonListener? = null

    private fun initView() {

        findViewById<View>(R.id.tv_no).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_buy).setOnClickListener(mClickListener())

        val flContainer: FrameLayout = findViewById<FrameLayout>(R.id.fl_a_container)
        flContainer.visibility = View.GONE;
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        widthScale = 0.9f
        // Width is 90 percent of the screen, so a 1080 px wide display gives 972 px, while the
        // height wraps content.
        width = if (widthScale == 0f) WindowManager.LayoutParams.WRAP_CONTENT else (dm!!.widthPixels * widthScale).toInt()
        val lp = window!!.attributes
        lp.width = width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delete_note_dialog)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        window!!.attributes.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val resources: Resources = activity.resources
        dm = resources.displayMetrics
        initView()
    }


    /**
     * One shared class handles both buttons and tells them apart by view id.
     */
    inner class mClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_no -> {
                    dismiss()
                }
                R.id.tv_buy -> {
                    if (listener != null) {
                        // sure() runs before dismiss(), so the callback fires while the dialog is
                        // still showing.
                        listener!!.sure()
                    }
                    dismiss()
                }
            }
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {

        fun sure()
    }
}
