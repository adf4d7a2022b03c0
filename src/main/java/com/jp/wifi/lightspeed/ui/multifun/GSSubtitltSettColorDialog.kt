/*
 * A dialog that builds an ARGB colour string from a colour picked on a GradientColorSeekBar and an
 * alpha picked on a SeekBar. onCreate inflates the layout and blocks cancelling by back press or
 * outside touch. It also caches the activity's display metrics and calls initView. Each change to
 * either bar stores the new value and calls setColor, which rebuilds colorStr and repaints the
 * preview swatch. Confirm passes colorStr to the registered listener and dismisses. Cancel only
 * dismisses.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.view.GradientColorSeekBar

class GSSubtitltSettColorDialog(val activity: Activity) : Dialog(activity, R.style.NormalMyDialogStyle) {
    var width = 0
    var dm: DisplayMetrics? = null
    var listener: OnSelectButtonListener? = null
    var widthScale = 1.0f
    /**
     * The setColor call at the end of initView overwrites this, so the #000000 default is never
     * delivered.
     */
    private var colorStr = "#000000"

    /**
     * Holds the colour as six hex digits without a leading #, like the default. setColor puts the
     * alpha digits in front of it.
     */
    private var selCo = "ff0000"
    /**
     * Holds the alpha SeekBar's progress, which is 100 until the bar moves.
     */
    private var alapth = 100


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = this.window
        widthScale = 0.8f

        // widthScale is fixed at 0.8 just above, so the else branch always runs. The window height
        // becomes 80% of the display height (1080 pixels gives 864), and the width wraps content.
        // dm is set only in onCreate, which must run first.
        width = if (widthScale == 0f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.heightPixels * widthScale).toInt()
        }

        val dialogWindowAttr = window!!.attributes
        dialogWindowAttr.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindowAttr.height = width
        window.attributes = dialogWindowAttr
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gs_layout_subtitle_sett_color)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val window = window
        window!!.attributes.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wm = activity!!.resources
        dm = wm!!.displayMetrics

        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.btn_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.btn_confim).setOnClickListener(mClickListener())
        findViewById<GradientColorSeekBar>(R.id.gradient_seekbar).setOnselectColorListener(object : GradientColorSeekBar.OnSelectColorListener {
            override fun onSelectColorChanged(view: View, color: String) {
                selCo = color
                setColor()
            }
        })

        findViewById<SeekBar>(R.id.seekbar_alpah).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                alapth = progress
                setColor()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Runs once so that colorStr and the swatch reflect the defaults before any bar moves.
        setColor()
    }

    private fun setColor() {
        // Splits alpha into two base-16 digits. The default of 100 gives 6 and 4, so colorStr
        // starts as #64ff0000. A value above 255 makes the first digit exceed 15, and toHex turns
        // that into f.
        val first = alapth / 16
        val second = alapth % 16
        colorStr = "#" + toHex(first) + toHex(second) + selCo

        findViewById<View>(R.id.view_color).setBackgroundColor(Color.parseColor(colorStr))
    }

    /**
     * Maps 0 through 9 to their decimal text and 10 through 14 to a through e. Any value above 14
     * becomes f.
     */
    private fun toHex(digit: Int): String {
        return when {
            digit <= 9 -> {
                digit.toString()
            }
            digit == 10 -> {
                "a"
            }
            digit == 11 -> {
                "b"
            }
            digit == 12 -> {
                "c"
            }
            digit == 13 -> {
                "d"
            }
            digit == 14 -> {
                "e"
            }
            else -> {
                "f"
            }
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    /**
     * 回调接口
     */
    interface OnSelectButtonListener {
        /**
         * Receives the #AARRGGBB string built by setColor when confirm is pressed.
         */
        fun sure(colorStrs: String)
    }


    /**
     * One instance is created per button, and the clicked view's id picks the action.
     */
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_confim -> {
                    if (listener != null) {
                        listener!!.sure(colorStr )
                    }
                    this@GSSubtitltSettColorDialog.dismiss()
                }
                R.id.btn_cancel -> {
                    this@GSSubtitltSettColorDialog.dismiss()
                }
            }
        }
    }
}
