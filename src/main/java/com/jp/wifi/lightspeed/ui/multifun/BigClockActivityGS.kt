package com.jp.wifi.lightspeed.ui.multifun

import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import lib.statusbar.config.StatusBarConfig
import com.jp.wifi.lightspeed.R
import kotlinx.android.synthetic.main.activity_bigclock_gs.*

class BigClockActivityGS : AppCompatActivity() {

    fun initView(savedInstanceState: Bundle?) {
        val statusBarConfig = StatusBarConfig.with(this)
        statusBarConfig.setLightMode(true)
        statusBarConfig.setStatusBarColor(R.color.white)
        statusBarConfig.init()
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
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
