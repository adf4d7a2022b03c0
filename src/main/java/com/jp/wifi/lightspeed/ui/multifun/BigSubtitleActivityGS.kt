/*
 * Shows large subtitle text on a landscape screen, with its text, size, colour and display type
 * edited through a settings dialog. onCreate sets the layout, asks for landscape and calls
 * initView. initView binds the back arrow, and registers a handler through GSRxUtils.doubleClick
 * on the settings icon. That handler opens GSSubtitltSettDialog with the current text, and the
 * dialog's sure callback writes the chosen values back onto flash_tv.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSSizeUtils
import android.widget.ImageView
import com.jp.wifi.lightspeed.view.FlashTextView

class BigSubtitleActivityGS : AppCompatActivity() {
    private val iv_back get() = findViewById<ImageView>(R.id.iv_back)
    private val iv_sett get() = findViewById<ImageView>(R.id.iv_sett)
    private val flash_tv get() = findViewById<FlashTextView>(R.id.flash_tv)

    fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        GSRxUtils.doubleClick(iv_sett, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                val old = flash_tv.text.toString()
                val settTileDialog = GSSubtitltSettDialog(this@BigSubtitleActivityGS, old)
                settTileDialog.setOnSelectButtonListener(object : GSSubtitltSettDialog.OnSelectButtonListener {
                    override fun sure(text: String, type: Int, size: Int, colorStr: String) {
                        // An empty entry keeps the text already shown, but size, colour and type
                        // are still applied.
                        if (!text.isEmpty()) {
                            flash_tv.text = text
                        }
                        // Twelve is subtracted from the chosen size before GSSizeUtils.dp2px is
                        // applied. For example, the dialog's default of 40 becomes 28 before
                        // conversion.
                        flash_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GSSizeUtils.dp2px(size.toFloat() - 12).toFloat())
                        // Color.parseColor throws on a malformed string. The value is the dialog's
                        // colorStr, which is #000000 unless the colour dialog has replaced it.
                        flash_tv.setTextColor(Color.parseColor(colorStr))
                        // type is 1 or 2, set by the dialog's radio group, or 1 if the group was
                        // never changed.
                        flash_tv.typee = type
                    }
                })
                settTileDialog.show()
            }
        })
    }

    fun initData() {}
    fun setLayoutId(): Int {
        return R.layout.activity_bigsubtitle_gs
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // A failed orientation request is ignored, and setup continues.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (exception: Exception) {
        }
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
