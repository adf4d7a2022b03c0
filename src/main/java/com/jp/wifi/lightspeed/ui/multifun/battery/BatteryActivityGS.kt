/*
 * Shows battery status from two LiveData streams of GSBatteryViewModel: change events carrying
 * level, health, temperature, voltage and technology, and connect events carrying charger state.
 * The fields percent and isConnected are shared between the two observers. After a new level
 * arrives, the change observer re-sets the current connect event, which makes the connect observer
 * recompute the time estimate and the highlighted charging stage using the new percent.
 */
package com.jp.wifi.lightspeed.ui.multifun.battery

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import org.jetbrains.anko.textColorResource

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.view.BatteryPower3View

import kotlin.math.abs

/*
电池
 */
class BatteryActivityGS : GSBaseActivity()  {

    private var isConnected:Boolean = false
    /**
     * -1 means no reading yet, so the first change event always differs from it. A connect event
     * handled before any reading computes with -1, for example a charging estimate of 101×10/60
     * hours.
     */
    private var percent = -1

    /**
     * tra is in hours: the whole part gives hours and the fraction times 60 gives minutes, e.g.
     * 2.75 gives "2小时45分钟". abs strips signs, so -0.1667 gives "0小时10分钟".
     */
    private fun getTime(tra:Float): String? {
        val hour = tra.toInt()
        val minute = ((tra - hour) * 60).toInt()
        return abs(hour).toString()+"小时"+abs(minute)+"分钟"
    }

    override fun initView(savedInstanceState: Bundle?) {

        GSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        GSStatusBarUtil.darkMode(this)

        val viewModel = ViewModelProviders.of(this).get(GSBatteryViewModel::class.java)

        viewModel.batteryConnectEventMutableLiveData.observe(this,object : Observer<GSBatteryConnectEvent> {
            override fun onChanged(batteryConnectEvent: GSBatteryConnectEvent?) {
                // The !! throws if a null event is posted.
                isConnected = batteryConnectEvent!!.isConnected
                if (isConnected){
                    // Both estimates assume 10 minutes per percent. Charging at 40% needs 60×10/60
                    // = 10.0 hours, giving "10小时0分钟".
                    if (percent == 100)findViewById<TextView>(R.id.tv_time).text = "已充满"
                    else findViewById<TextView>(R.id.tv_time).text = "预计需要"+getTime((100 - percent) * 10f/60)+"充满"

                    findViewById<ImageView>(R.id.iv_charge).visibility = View.VISIBLE
                    // Stages: below 80 highlights the first, exactly 100 the third, and 80–99 the
                    // second. The pre-reading value -1 falls into the first.
                    if (percent < 80){
                        findViewById<TextView>(R.id.tv_charge_1).textColorResource = R.color.color_2C88EA
                        findViewById<TextView>(R.id.tv_charge_2).textColorResource = R.color.color_333333
                        findViewById<TextView>(R.id.tv_charge_3).textColorResource = R.color.color_333333
                    }
                    else if (percent == 100){
                        findViewById<TextView>(R.id.tv_charge_1).textColorResource = R.color.color_333333
                        findViewById<TextView>(R.id.tv_charge_2).textColorResource = R.color.color_333333
                        findViewById<TextView>(R.id.tv_charge_3).textColorResource = R.color.color_2C88EA
                    }
                    else{
                        findViewById<TextView>(R.id.tv_charge_1).textColorResource = R.color.color_333333
                        findViewById<TextView>(R.id.tv_charge_2).textColorResource = R.color.color_2C88EA
                        findViewById<TextView>(R.id.tv_charge_3).textColorResource = R.color.color_333333
                    }
                }else{
                    // The discharge estimate uses the same rate on the remaining level: 30% gives
                    // 300/60 = 5.0 hours.
                    if (percent == 100)findViewById<TextView>(R.id.tv_time).text = "已充满"
                    else findViewById<TextView>(R.id.tv_time).text = "预计可用"+getTime((percent) * 10f/60)

                    // When not charging, the charge icon is hidden and no stage is highlighted.
                    findViewById<ImageView>(R.id.iv_charge).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_charge_1).textColorResource = R.color.color_333333
                    findViewById<TextView>(R.id.tv_charge_2).textColorResource = R.color.color_333333
                    findViewById<TextView>(R.id.tv_charge_3).textColorResource = R.color.color_333333
                }
            }
        })

        viewModel.batteryChangeEventMutableLiveData.observe(this,object : Observer<GSBatteryChangeEvent> {
            override fun onChanged(batteryChangeEvent: GSBatteryChangeEvent) {
                // An event with an unchanged percent is ignored entirely, so temperature or
                // voltage changes alone are not shown until the level moves.
                if (percent != batteryChangeEvent.percent) {
                    percent = batteryChangeEvent.percent
                    findViewById<TextView>(R.id.tv_percent).text = percent.toString()+"%"
                    findViewById<BatteryPower3View>(R.id.battery3).progress = percent
                    // Only health code 2 shows as excellent and 7 as good; any other code shows as
                    // poor.
                    findViewById<TextView>(R.id.tv_health).text =
                        if (batteryChangeEvent.batteryHealth == 2) "健康优秀" else if (batteryChangeEvent.batteryHealth == 7) "健康良好" else "健康较差"
                    // This field shows the same level as tv_percent.
                    findViewById<TextView>(R.id.tv_currb).text = percent.toString()+"%"
                    findViewById<TextView>(R.id.tv_temp).text = batteryChangeEvent.batteryTem.toString()+"°C"
                    findViewById<TextView>(R.id.tv_voltage).text =batteryChangeEvent.batteryVoltage
                    findViewById<TextView>(R.id.tv_technology).text = batteryChangeEvent.technology
                    // Re-assigning the current value dispatches it to observers again, so the
                    // connect observer reruns with the new percent. If no connect event has been
                    // set yet, nothing is re-sent. setValue must be called on the main thread.
                    viewModel.batteryConnectEventMutableLiveData.value?.let { viewModel.batteryConnectEventMutableLiveData.value = it }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_battery_gs
    }

}
