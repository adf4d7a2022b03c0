/*
 * Runs a network speed test screen and shows its readings as they arrive. The start button checks
 * connectivity and the idle label, then calls startSpeed. startSpeed gets a SpeedTestTask view
 * model, starts it and observes its CounterState progress, routing each update by lastCount. Code
 * 3 updates the delay, code 5 updates the current and maximum speed, and code 6 records the
 * average. After code 6 a delayed runnable saves the displayed values to history, resets the views
 * through reStart and opens the finish screen. The button label serves as the running flag, so
 * only reStart makes another test possible.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import speedtest.model.SpeedTestResult
import speedtest.task.SpeedTestTask
import network.speed.CounterState
import network.speed.SpeedFormatter
import app.settings.GSSourceConfig
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseFragment
import com.jp.wifi.lightspeed.util.GSDateUtils
import com.jp.wifi.lightspeed.util.GSDeviceUtils
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.GSToastUtils
import com.jp.wifi.lightspeed.util.isInternetAvailable
import com.jp.wifi.lightspeed.view.NumberAnimTextView
import org.jetbrains.anko.support.v4.startActivity
import java.util.Date

class NetSpeedFragmentGS : GSBaseFragment() {
    /**
     * Fetched on every startSpeed call, but ViewModelProviders scoped to this fragment hands back
     * the same instance each time.
     */
    private var mGSSpeedViewModel: SpeedTestTask? = null
    /**
     * Replaced with a fresh result on every run and filled in from progress updates.
     */
    private var mGSSpeedInfo: SpeedTestResult? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_net_speed
    }

    override fun initView() {

        // Pads the top bar so it is not drawn under the status bar.
        requireActivity().let {
            GSStatusBarUtil.setPaddingSmart(
                it,
                view!!.findViewById<LinearLayout>(R.id.rl_main_top)
            )
        }

        GSRxUtils.doubleClick(view!!.findViewById(R.id.tv_start) as TextView, object : GSRxUtils.OnEvent {
            override fun onEventClick() {

                // Without a connection the test never starts and the label stays idle.
                if (!isInternetAvailable()) {
                    GSToastUtils.showLong("当前无网络，请连接网络")
                    return
                }

                // While a test runs the label shows the running text, so taps are ignored until
                // reStart restores the idle text.
                if (view!!.findViewById<TextView>(R.id.tv_start).text == "开始测速") {

                    view!!.findViewById<TextView>(R.id.tv_start).text = "测速中..."

                    startSpeed()
                }


            }
        })
        GSRxUtils.doubleClick(
            view!!.findViewById(R.id.iv_history) as ImageView,
            object : GSRxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity<NetSpeedHistoryActivityGS>()
                }
            })
        // Puts the views into their idle state as soon as the view is built.
        reStart()

    }

    /**
     * Sets every reading back to "0" and restores the idle label that the start handler checks, so
     * it must run before another test can start.
     */
    fun reStart() {
        view!!.findViewById<TextView>(R.id.tv_wifi_name).text =
            GSSourceConfig.getInstance().wifiName

        view!!.findViewById<TextView>(R.id.tv_speed).text = "0"

        (view!!.findViewById<NumberAnimTextView>(R.id.tv_down_speed)).text = "0"
        (view!!.findViewById<NumberAnimTextView>(R.id.tv_up_speed)).text = "0"
        (view!!.findViewById<NumberAnimTextView>(R.id.tv_nds)).text = "0"

        view!!.findViewById<TextView>(R.id.tv_start).text = "开始测速"
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the pending 500 ms save runnable so it cannot look up views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private val handler: Handler = Handler()
    /**
     * Sets a range and a 2000 duration on each of the three animated values before the test
     * starts.
     */
    private fun startSpeed() {


        (view!!.findViewById<NumberAnimTextView>(R.id.tv_nds)).setRange(
            "10",
            "20"
        )

        (view!!.findViewById<NumberAnimTextView>(R.id.tv_nds)).duration =
            2000
        (view!!.findViewById<NumberAnimTextView>(R.id.tv_up_speed)).setRange(
            "1.00",
            "20.00"
        )
        (view!!.findViewById<NumberAnimTextView>(R.id.tv_up_speed)).duration =
            2000
        (view!!.findViewById<NumberAnimTextView>(R.id.tv_down_speed)).setRange(
            "1",
            "20"
        )
        (view!!.findViewById<NumberAnimTextView>(R.id.tv_down_speed)).duration =
            2000


        mGSSpeedViewModel = ViewModelProviders.of(this).get(SpeedTestTask::class.java)
        mGSSpeedViewModel!!.runTest()
        mGSSpeedInfo = SpeedTestResult()
        // The view model is reused across runs, so earlier observers must go first; otherwise each
        // update would be handled once per earlier run.
        mGSSpeedViewModel!!.getProgressObservers().removeObservers(this)
        mGSSpeedViewModel!!.getProgressObservers().observe(this, object : Observer<CounterState> {
            override fun onChanged(value: CounterState?) {
                // Null updates are ignored.
                if (value != null) {

                    val num = (1 + Math.random() * (20)).toInt()

                    (view!!.findViewById<NumberAnimTextView>(R.id.tv_down_speed)).text =
                        "" + num.toString()

                    // lastCount selects the phase of the test, and any value other than 3, 5 or 6
                    // is ignored.
                    when (value.lastCount) {

                        // nds reading
                        3 -> {
                            // A positive count is shown and stored as the delay; zero or less
                            // shows "0.00" and stores -1.
                            if (value.count > 0) {
                                (view!!.findViewById<NumberAnimTextView>(R.id.tv_nds)).text =
                                    "" + value.count

                                mGSSpeedInfo!!.netDelay = value.count
                            } else {
                                (view!!.findViewById<NumberAnimTextView>(R.id.tv_nds)).text =
                                    "0.00"

                                mGSSpeedInfo!!.netDelay = -1
                            }
                        }
                        // current speed reading
                        5 -> {
                            val data = value.count
                            // Converts the raw count to a display value; the same formatted number
                            // goes to both speed fields and, as a Float, to GSSourceConfig.
                            val disPlayData = SpeedFormatter.fromBytes(data.toLong())
                            view!!.findViewById<TextView>(R.id.tv_speed).text =
                                SpeedFormatter.formatDouble(disPlayData.value)
                            (view!!.findViewById<NumberAnimTextView>(R.id.tv_up_speed)).text =
                                "" + SpeedFormatter.formatDouble(disPlayData.value).toString()

                            // Keeps a running maximum of raw counts, starting from the fresh
                            // result's initial maxSpeed.
                            if (data > mGSSpeedInfo!!.maxSpeed) {
                                mGSSpeedInfo!!.maxSpeed = data
                            }

                            GSSourceConfig.getInstance()
                                .setSpeed(SpeedFormatter.formatDouble(disPlayData.value).toFloat())
                        }
                        // test finished: save the result and open the result screen
                        6 -> {
                            val data = value.count

                            mGSSpeedInfo!!.averageSpeed = data

                            // The save reads the on-screen texts, so it waits 500 ms and stores
                            // whatever is displayed at that moment.
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    // Clears any other pending runnables, so if several code-6
                                    // updates each posted one, only the first to run saves a
                                    // result.
                                    handler.removeCallbacksAndMessages(null)

                                    GSToastUtils.showLong("测速完成")

                                    // The history entry is built from the displayed texts, not
                                    // from mGSSpeedInfo.
                                    val netSpeedBean = GSNetSpeedBean()
                                    netSpeedBean.wifiName = view!!.findViewById<TextView>(R.id.tv_wifi_name).text.toString()
                                    netSpeedBean.downSpeed = (view!!.findViewById<NumberAnimTextView>(R.id.tv_up_speed)).text.toString()
                                    netSpeedBean.upSpeed = (view!!.findViewById<NumberAnimTextView>(R.id.tv_down_speed)).text.toString()
                                    netSpeedBean.nds = (view!!.findViewById<NumberAnimTextView>(R.id.tv_nds)).text.toString()
                                    netSpeedBean.deviceName = GSDeviceUtils.getModel()
                                    // The timestamp is precise to the minute.
                                    netSpeedBean.createTime = (
                                        GSDateUtils.dateToStr(
                                            Date(),
                                            "yyyy-MM-dd HH:mm"
                                        )
                                    )

                                    GSNetSpeedHistoryUtils.addNetSpeed(netSpeedBean)

                                    // Resets the labels before the finish screen opens, so the
                                    // fragment is idle when the user returns.
                                    reStart()

                                    startActivity<NetSpeedFinishActivityGS>(
                                        Pair("netspeetbean", netSpeedBean)
                                    )
                                }
                            }, 500)


                        }

                    }
                }
            }

        })
    }


    override fun initData() {

    }
}
