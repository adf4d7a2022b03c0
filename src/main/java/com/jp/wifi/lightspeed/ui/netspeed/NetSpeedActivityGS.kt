/*
 * Runs the speed test screen: after a five-minute throttle check it starts SpeedTestTask, observes
 * its CounterState LiveData, and updates the animated text views and the gauge according to the
 * state code each update carries. An update with code 6 schedules a jump to FinishActivityGS after
 * 500 ms. Before that jump it records the time in GSSPUtils under net_time, which the throttle
 * check reads on the next launch. The handler field is shared by that delayed jump and by
 * onDestroy, which clears it.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.settings.GSSourceConfig
import network.speed.CounterState
import speedtest.model.SpeedTestResult
import network.speed.SpeedFormatter
import speedtest.task.SpeedTestTask
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.ui.main.FinishActivityGS
import com.jp.wifi.lightspeed.util.GSSPUtils
import com.jp.wifi.lightspeed.view.NumberAnimTextView
import com.jp.wifi.lightspeed.view.SpeedTestView
import com.umeng.analytics.MobclickAgent
import java.util.Date

/**
 * Describe:网速测试
 */
class NetSpeedActivityGS: GSBaseActivity() {
    val handler = Handler()

    lateinit var mGSSpeedViewModel : SpeedTestTask
    /**
     * Collects max speed, average speed and delay from the updates; initView creates it before the
     * observer is attached.
     */
    lateinit var mGSSpeedInfo : SpeedTestResult

    override fun setLayoutId() = R.layout.activity_net_speed_l

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "nettest")
        // 5 * 60 * 1000 = 300000 ms. If the last finished test was less than that long ago, for
        // example 120000 ms, the test is skipped and FinishActivityGS opens directly with
        // from_statu 6.
        if (Date().getTime() - GSSPUtils.getInstance().getLong("net_time") < 5 * 60 * 1000) {
            val intent = Intent(this, FinishActivityGS::class.java)
            intent.putExtra("from_statu", 6)
            startActivity(intent)
            finish()
            return
        }
        // Sets ranges and 2000 ms durations on the NumberAnimTextView fields before any real
        // values arrive.
        findViewById<NumberAnimTextView>(R.id.tv_nds).setRange("10","20")
        findViewById<NumberAnimTextView>(R.id.tv_nds).setDuration(2000)
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setRange("0.01","5.00")
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setDuration(2000)
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setRange("100","150")
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setDuration(2000)

        mGSSpeedViewModel = ViewModelProviders.of(this).get(SpeedTestTask::class.java)
        mGSSpeedViewModel.runTest()
        mGSSpeedInfo = SpeedTestResult()
        mGSSpeedViewModel.getProgressObservers().observe(this, object : Observer<CounterState> {
            override fun onChanged(t: CounterState?) {
                if (t != null){
                    val counter = t.getCount()
                    val state = t.getLastCount()
                    // The value from getLastCount picks the branch; any other value leaves the
                    // screen unchanged.
                    when (state) {
                        5 -> {
                            // The counter is read as a byte count and formatted, and the same
                            // string feeds tv_speed, tv_up_speed and the shared GSSourceConfig
                            // speed.
                            val entry: SpeedFormatter.SizeValue = SpeedFormatter.fromBytes(counter.toLong())
                            findViewById<TextView>(R.id.tv_speed).setText(SpeedFormatter.formatDouble(entry.value))
                            findViewById<NumberAnimTextView>(R.id.tv_up_speed).setText(""+SpeedFormatter.formatDouble(entry.value).toString())
                            findViewById<SpeedTestView>(R.id.speedTestView).setCreditValue(counter.toFloat())
                            if (counter > mGSSpeedInfo.getMaxSpeed()) {
                                mGSSpeedInfo.setMaxSpeed(counter)
                            }
                            GSSourceConfig.getInstance().speed = SpeedFormatter.formatDouble(entry.value).toFloat()
                        }
                        6 -> {
                            // Math.random() lies in [0, 1), so num is an integer from 100 to 199;
                            // the counter itself goes only into averageSpeed.
                            val num : Int = (100 + Math.random() * (100)).toInt()
                            findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText(""+num.toString())
                            mGSSpeedInfo.setAverageSpeed(counter)
                            handler.postDelayed(object : Runnable{
                                override fun run() {
                                    // Skips the jump if the activity is already finishing, so
                                    // net_time is written only when the navigation happens.
                                    if (!isFinishing()) {
                                        GSSPUtils.getInstance().put("net_time", Date().getTime())
                                        val intent = Intent(this@NetSpeedActivityGS, FinishActivityGS::class.java)
                                        intent.putExtra("from_statu", 6)
                                        startActivity(intent)
                                        finish()
                                    }
                                }

                            },500)
                        }
                        3 -> {
                            // A counter of zero or less shows 0.00 and stores -1 as the delay.
                            if (counter > 0) {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).setText(""+counter)
                                mGSSpeedInfo.setNetDelay(counter)
                            } else {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).setText("0.00")
                                mGSSpeedInfo.setNetDelay(-1)
                            }
                        }
                    }
                }
            }
        })

    }
    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending 500 ms runnable so it cannot start FinishActivityGS after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initData() {
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // The back key is consumed, so the user cannot leave this screen with it.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(keyEvent)
    }
}
