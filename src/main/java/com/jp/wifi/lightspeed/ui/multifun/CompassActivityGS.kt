/*
 * Turns a compass image to follow the device's heading. onResume registers this activity for every
 * orientation sensor that SensorManager lists, at the fastest rate, and onPause unregisters it.
 * onSensorChanged normalises the azimuth, drops changes under one degree and sorts the heading
 * into one of eight sectors. showLocationWithSensor then animates iv_bmap by the shortest signed
 * turn. currentSensorType holds the last heading acted on and is read and written by both of these
 * methods.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.animation.ObjectAnimator
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.view.View
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.math.abs

class CompassActivityGS : GSBaseActivity(), SensorEventListener {
    private val rl_top get() = findViewById<RelativeLayout>(R.id.rl_top)
    private val iv_back get() = findViewById<ImageView>(R.id.iv_back)
    private val iv_bmap get() = findViewById<ImageView>(R.id.iv_bmap)

    private var sensorManager: SensorManager? = null
    /**
     * Holds the last azimuth in degrees that drove an animation. It starts at 0, so a first
     * reading within one degree of 0 is dropped.
     */
    private var currentSensorType = 0f

    override fun initView(savedInstanceState: Bundle?) {

        GSStatusBarUtil.setPaddingSmart(this, rl_top)
        GSStatusBarUtil.darkMode(this)

        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun initData() {
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so sensor callbacks stop while the screen is
        // paused.
        sensorManager!!.unregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        // sensorManager is dereferenced with !!, so initView must already have run. Each sensor in
        // the returned list gets this listener.
        val list = sensorManager!!.getSensorList(Sensor.TYPE_ORIENTATION)
        for (sensor in list) {
            sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST)
        }
    }
    override fun onSensorChanged(event: SensorEvent?) {
        when (event!!.sensor.type) {
            Sensor.TYPE_ORIENTATION -> {
                //0_北  90_东  180_南  270_西  360_北
                val azimuth = (event.values[0] + 360) % 360
                // Adding 360 and taking % 360 keeps the heading in [0, 360). A reading within 1
                // degree of the last applied heading returns here without animating.
                if (abs(currentSensorType - azimuth) < 1) {
                    return
                }
                when {
                    // The sectors around 0, 90, 180 and 270 are 30 degrees wide, and the four
                    // between them are 60 degrees wide. North wraps across 0, so 350 falls in
                    // sector 1. Every azimuth matches some branch, so each accepted reading
                    // animates. The sector number is used only in the log.
                    azimuth <= 15f || azimuth >= 345f -> {
                        showLocationWithSensor(1, azimuth)
                    }
                    azimuth > 15f && azimuth < 75f -> {
                        showLocationWithSensor(2, azimuth)
                    }
                    azimuth in 75f..105f -> {
                        showLocationWithSensor(3, azimuth)
                    }
                    azimuth > 105f && azimuth < 165f -> {
                        showLocationWithSensor(4, azimuth)
                    }
                    azimuth in 165f..195f -> {
                        showLocationWithSensor(5, azimuth)
                    }
                    azimuth > 195f && azimuth < 255f -> {
                        showLocationWithSensor(6, azimuth)
                    }
                    azimuth in 255f..285f -> {
                        showLocationWithSensor(7, azimuth)
                    }
                    azimuth > 285f && azimuth < 345f -> {
                        showLocationWithSensor(8, azimuth)
                    }
                }
            }
        }
    }

    /**
     * 方向改变时
     */
    fun showLocationWithSensor(type: Int, azimuth: Float) {
        Log.e("123:", "type=" + type + " : azimuth=" + azimuth)
        var old = currentSensorType
        currentSensorType = azimuth
        // The image rotates by minus the heading, so it turns against the device. ((new - old +
        // 540) % 360) - 180 folds the difference into [-180, 180). For example, going from 350 to
        // 10 gives 200 % 360 - 180 = 20, so the view moves from -350 to -370 instead of swinging
        // back 340 degrees.
        val animator = ObjectAnimator.ofFloat(iv_bmap, "rotation", -old, -old - ((currentSensorType - old + 540) % 360 - 180))
        // Each accepted reading starts a new one-second animator from the previous target angle.
        animator.duration = 1000.toLong()
        animator.start()
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_compass_gs
    }
}
