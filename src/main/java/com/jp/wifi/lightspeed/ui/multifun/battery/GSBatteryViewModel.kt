/*
 * Turns system battery and power broadcasts into LiveData events for the UI. The init block
 * registers an inner receiver on the application for six battery and power actions, and onCleared
 * unregisters it, so the receiver lives as long as the ViewModel. On ACTION_BATTERY_CHANGED the
 * receiver builds a GSBatteryChangeEvent, caches the computed percent, then also posts a
 * GSBatteryConnectEvent. On power connect it reads the current battery state and posts a connect
 * event with the cached percent, and on disconnect it posts an event built with false. Every post
 * assigns value directly, which relies on onReceive running on the main thread.
 */
package com.jp.wifi.lightspeed.ui.multifun.battery

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.text.DecimalFormat

class GSBatteryViewModel(mApp: Application) : AndroidViewModel(mApp) {

    /**
     * Last percentage computed from ACTION_BATTERY_CHANGED; the power-connected branch copies it
     * into its event, so it reads 0 until a battery-changed broadcast has been handled.
     */
    private var percent = 0


    private val mApp: Application = mApp

    private val batteryBrodcastReceiver: BatteryBrodcastReceiver = BatteryBrodcastReceiver()

    val batteryChangeEventMutableLiveData = MutableLiveData<GSBatteryChangeEvent>()

    val batteryConnectEventMutableLiveData = MutableLiveData<GSBatteryConnectEvent>()

    /**
     * Set to true on each power-connected broadcast; nothing in this class sets it back to false.
     */
    val chargeEventLiveData=MutableLiveData<Boolean>()

    /**
     * Registering in init ties the receiver to this ViewModel's lifetime, and onCleared is the
     * matching unregister.
     */
    init {
        registerReceiver(this.mApp)
    }

    private fun registerReceiver(application: Application) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW)
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        // Registered on the application context, so it outlives activity recreation together with
        // the ViewModel. Because ACTION_BATTERY_CHANGED is sticky, the current battery state is
        // delivered soon after registering, which fills percent early.
        application.registerReceiver(batteryBrodcastReceiver, intentFilter)
    }

    override fun onCleared() {
        super.onCleared()
        // Any exception from unregistering, such as the receiver not being registered, is
        // swallowed so clearing does not throw from here.
        try {
            mApp.unregisterReceiver(batteryBrodcastReceiver)
        } catch (ex: Exception) {

        }
    }

    inner class BatteryBrodcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action ?: "") {
                Intent.ACTION_BATTERY_LOW -> {//表示电池电量低
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }
                Intent.ACTION_BATTERY_OKAY -> {//表示电池电量足够
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }
                Intent.ACTION_POWER_CONNECTED -> {//表示外部电源已经连接
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")

                    // Passing a null receiver just returns the sticky ACTION_BATTERY_CHANGED
                    // intent, which carries the plug, health and temperature extras read below; if
                    // there is none, the received intent is used instead.
                    val state = mApp.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: intent
                    // Falls back to 1 when the extra is missing; only three plug types are logged,
                    // but any value goes into the event.
                    val plugged = state.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1)
                    when (plugged) {
                        BatteryManager.BATTERY_PLUGGED_AC ->
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_AC")
                        BatteryManager.BATTERY_PLUGGED_USB ->
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_USB")
                        BatteryManager.BATTERY_PLUGGED_WIRELESS ->
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")

                    }

                    val health = state.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)

                    val temperature = state.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius and integer division
                    // truncates toward zero: 315 becomes "31", -5 becomes "0".
                    val tem = "" + (temperature / 10).toString()

                    val connectEvent = GSBatteryConnectEvent()
                    connectEvent.isConnected = true
                    connectEvent.conncectType = plugged
                    // Uses the percent cached by the last battery-changed broadcast, since this
                    // branch does not read level and scale itself.
                    connectEvent.percent = percent
                    connectEvent.batteryHealth = health
                    connectEvent.batteryTem = tem

                    batteryConnectEventMutableLiveData.value = connectEvent

                    chargeEventLiveData.value=true
                }
                Intent.ACTION_POWER_DISCONNECTED -> {//表示外部电源已经断开
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // The disconnect event carries only the false flag; its other fields keep the
                    // defaults GSBatteryConnectEvent gives them.
                    batteryConnectEventMutableLiveData.value = GSBatteryConnectEvent(false)
                }
                Intent.ACTION_POWER_USAGE_SUMMARY -> { //表示传感器电量使用汇总
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")

                }
                Intent.ACTION_BATTERY_CHANGED -> {//电池状态、电量、充电方式、温度、技术及供应商信息更改时
                    val batteryChangeEvent = GSBatteryChangeEvent()

                    // 电池电压
                    val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    val pow = DecimalFormat("#0.0")
                    // EXTRA_VOLTAGE is in millivolts; dividing by 1000 and formatting to one
                    // decimal turns 3856 into "3.9", then "3.9V".
                    val voltageString = pow.format(voltage.toDouble() / 1000)
                    val cell = "" + voltageString + "V"
                    batteryChangeEvent.batteryVoltage = cell

                    // 电池技术
                    val technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
                    Log.d("BatteryState", "technology=" + technology)
                    batteryChangeEvent.technology = technology

                    //电池温度
                    val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    Log.d("BatteryState", "temperature=" + temperature)
                    val tem = "" + (temperature / 10).toString()
                    batteryChangeEvent.batteryTem = tem

                    //电池状态
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
                    batteryChangeEvent.status = status
                    Log.d("BatteryState", "status=" + status)

                    //电池剩余电量
                    val level = intent.getIntExtra("level", 0)
                    Log.d("BatteryState", "level=" + level)

                    //电池最大电量
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                    Log.d("BatteryState", "scale=" + scale)

                    // 电池百分比
                    val levelPercent = (level / scale.toFloat() * 100).toInt()
                    percent = levelPercent
                    Log.d("BatteryState", "levelPercent=$levelPercent%")
                    batteryChangeEvent.percent = levelPercent
                    batteryChangeEvent.batteryPercent = levelPercent.toString() + "%"

                    //电池健康状态
                    val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    batteryChangeEvent.batteryHealth = health
                    // This when only logs; the event already holds the raw health code.
                    when (health) {
                        BatteryManager.BATTERY_HEALTH_COLD ->
                            Log.d("BatteryState", "BATTERY_HEALTH_COLD") //电池过冷

                        BatteryManager.BATTERY_HEALTH_DEAD ->
                            Log.d("BatteryState", "BATTERY_HEALTH_DEAD") //电池没有电

                        BatteryManager.BATTERY_HEALTH_GOOD ->
                            Log.d("BatteryState", "BATTERY_HEALTH_GOOD") //电池状态良好

                        BatteryManager.BATTERY_HEALTH_OVERHEAT ->
                            Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT") //电池过热

                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE ->
                            Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE") //电池电压过高

                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE ->
                            Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE") //电池故障
                    }

                    // The change event is posted before the connect event below, and percent is
                    // already updated, so both events carry the same new value.
                    batteryChangeEventMutableLiveData.value = batteryChangeEvent

                    /******* 处理电池连接状态  */
                    val battery = GSBatteryConnectEvent()
                    // Connected here means the status is charging or full, not that a plug is
                    // present, so a plugged-in battery reporting not charging gives false.
                    battery.isConnected = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL
                    battery.conncectType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    battery.percent = percent
                    battery.batteryHealth = health
                    battery.batteryTem = tem

                    batteryConnectEventMutableLiveData.value = battery
                }
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    Log.d("ConnectivityManager", "receiver")
                }
                else -> {

                }
            }

        }
    }
}
