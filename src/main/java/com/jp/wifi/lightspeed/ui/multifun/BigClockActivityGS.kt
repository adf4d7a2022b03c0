/*
 * Shows a clock view on a screen held in landscape. onCreate inflates the layout from setLayoutId,
 * asks for landscape orientation, then calls initView and initData in that order. initView gives
 * the status bar a white background with dark icons through ImmersionBar, makes the back arrow
 * finish the screen, and turns the clock view a quarter turn.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.jp.wifi.lightspeed.R
import android.widget.ImageView

class BigClockActivityGS : AppCompatActivity() {
    private val iv_back get() = findViewById<ImageView>(R.id.iv_back)
    private val analogClock1 get() = findViewById<View>(R.id.analogClock1)

    fun initView(savedInstanceState: Bundle?) {
        val statusBarConfig = ImmersionBar.with(this)
        statusBarConfig.statusBarDarkFont(true)
        statusBarConfig.statusBarColor(R.color.white)
        statusBarConfig.init()
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Animates the view's rotation property from 0 to 90 degrees over 0x64 (100) milliseconds.
        // The clock ends a quarter turn clockwise from its laid-out position.
        val animator = ObjectAnimator.ofFloat(analogClock1, "rotation", 0f, 90f)
        animator.duration = 0x64.toLong()
        animator.start()
    }

    fun initData() {}
    fun setLayoutId(): Int {
        return R.layout.activity_bigclock_gs
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Any exception from the orientation request is swallowed, so setup goes on in
            // whatever orientation is current.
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
