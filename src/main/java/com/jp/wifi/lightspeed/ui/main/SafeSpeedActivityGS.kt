/*
 * Runs a timed security scan screen that ends on FinishActivityGS with from_statu 5. If the stored
 * "safe_speed_time" is less than five minutes old, it jumps straight to the result. Otherwise it
 * starts a three-second timer and a 0–100% animation. initView reads the previous timestamp, so it
 * must run before initData overwrites it with the current time.
 */
package com.jp.wifi.lightspeed.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSSPUtils
import com.jp.wifi.lightspeed.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent

import android.widget.TextView

import java.util.Date

class SafeSpeedActivityGS : GSBaseActivity() {
    private val tv_per get() = findViewById<NumberAnimTextView>(R.id.tv_per)
    private val tv_battery_text2 get() = findViewById<TextView>(R.id.tv_battery_text2)
    override fun setLayoutId(): Int {
        return R.layout.activity_safe_speed
    }

    /**
     * Runs for 3000 ms with 1000 ms ticks, and the ticks do nothing. setIntent replaces this
     * activity's intent, so the following `intent` refers to the new result intent that receives
     * the extra.
     */
    val cdTimer = object : CountDownTimer(3000,1000){
        override fun onFinish() {
            if (isFinishing) return
            setIntent(Intent(this@SafeSpeedActivityGS,FinishActivityGS::class.java))
            intent.putExtra("from_statu",5)
            startActivity(intent)
            finish()
        }
        override fun onTick(millisUntilFinished: Long) {
        }

    }
    /**
     * Swallows the back key, so the scan cannot be left with it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            true
        } else super.dispatchKeyEvent(event)
    }
    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this,"aqtest")

        // 5*60*1000 is 300000 ms, so a scan less than five minutes after the last one skips
        // straight to the result.
        if(Date().time-GSSPUtils.getInstance().getLong("safe_speed_time")<5*60*1000){
            setIntent(Intent(this@SafeSpeedActivityGS,FinishActivityGS::class.java))
            intent.putExtra("from_statu",5)
            startActivity(intent)

            cdTimer.cancel()
            finish()
        }else{
            cdTimer.start()
            // The 2800 ms animation ends before the 3000 ms timer, so the status text changes just
            // before the result screen opens.
            tv_per.setDuration(2800)
            tv_per.setRange("0","100")
            tv_per.setPostfixString("%")
            tv_per.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                override fun onEndListener() {
                    if (isFinishing) return
                    tv_per.visibility = View.INVISIBLE
                    tv_battery_text2.setText("正在扫描已安装的应用…")
                }
            })
        }
    }

    override fun initData() {
        GSSPUtils.getInstance().put("safe_speed_time",Date().time)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onFinish from opening the result screen after this activity is
        // gone.
        cdTimer.cancel()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cdTimer.cancel()
        finish()
    }
}
