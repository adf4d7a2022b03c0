/*
 * A dialog for editing subtitle settings: the text, a display type from two radio buttons, a size
 * from a SeekBar and a colour from a nested GSSubtitltSettColorDialog. onCreate inflates the
 * layout, blocks back-press and outside-touch cancelling, and caches display metrics. It then
 * wires the controls in initView and fills the text field with the content passed in. Listeners
 * store the choices in txtType, txtSize and colorStr. Confirm reads the text field, hands all four
 * values to the listener and dismisses.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import com.jp.wifi.lightspeed.R

class GSSubtitltSettDialog(val activity: Activity, private var content: String) : Dialog(activity, R.style.NormalMyDialogStyle) {
    var width = 0
    var dm: DisplayMetrics? = null
    var listener: OnSelectButtonListener? = null
    var widthScale = 1.0f
    /**
     * Set to 1 for rb_tianchong and 2 for rb_wenzi. It stays 1 until the checked button changes.
     */
    private var txtType = 1
    /**
     * Holds the raw SeekBar progress. It is 40 until the bar moves, whatever starting position the
     * layout gives the bar.
     */
    private var txtSize = 40
    /**
     * The colour sent to the listener and shown in the swatch. Only a confirm in the nested colour
     * dialog replaces it.
     */
    private var colorStr = "#000000"


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = this.window
        widthScale = 0.8f
        // widthScale is set to 0.8 just above, so the window height is 80% of the display height
        // and the width wraps content. dm is set only in onCreate.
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
        setContentView(R.layout.gs_layout_subtitle_sett)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val window = window
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wm = activity!!.resources
        dm = wm!!.displayMetrics
        // Both initView and the text fill look up views, so they run after setContentView. content
        // is the text passed in by the caller.
        initView()
        val et_title = findViewById<EditText>(R.id.et_title)
        et_title.text = Editable.Factory.getInstance().newEditable(content)
    }

    private fun initView() {
        findViewById<View>(R.id.btn_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.btn_confim).setOnClickListener(mClickListener())
        findViewById<View>(R.id.btn_color).setOnClickListener(mClickListener())
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_tianchong -> {
                        txtType = 1
                    }
                    R.id.rb_wenzi -> {
                        txtType = 2
                    }
                }
            }
        })
        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                txtSize = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        // Paints the swatch with the default colour so it matches colorStr from the start.
        findViewById<View>(R.id.view_color).setBackgroundColor(Color.parseColor(colorStr))
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    /**
     * 回调接口
     */
    interface OnSelectButtonListener {
        /**
         * text may be empty. type is 1 or 2, size is the raw SeekBar progress, and colorStr is a
         * colour string starting with #.
         */
        fun sure(text:String,type: Int, size: Int,colorStr: String)
    }

    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_confim -> {
                    if (listener != null) {
                        val et = findViewById<EditText>(R.id.et_title)
                        // The text is read when confirm is pressed, so edits in the field are
                        // picked up without a text listener.
                        listener!!.sure(et.text.toString(),txtType, txtSize, colorStr)
                    }
                    this@GSSubtitltSettDialog.dismiss()
                }
                // Cancel dismisses without calling the listener, which discards every choice made.
                R.id.btn_cancel -> {
                    this@GSSubtitltSettDialog.dismiss()
                }
                R.id.btn_color -> {
                    // Opens a second dialog on the same activity. Its confirm updates colorStr and
                    // repaints this dialog's swatch. Its cancel leaves both unchanged.
                    var cd = GSSubtitltSettColorDialog(this@GSSubtitltSettDialog.activity)
                    cd.setOnSelectButtonListener(object : GSSubtitltSettColorDialog.OnSelectButtonListener {
                        override fun sure(colorStrs: String) {
                            this@GSSubtitltSettDialog.colorStr = colorStrs
                            findViewById<View>(R.id.view_color).setBackgroundColor(Color.parseColor(colorStr))
                        }
                    })
                    cd.show()
                }
            }
        }
    }

}
