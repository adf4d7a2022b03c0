/*
 * Checks the multifun tools in Robolectric: that the tool grid launches each screen, and that the
 * compass, ruler, battery, phone-state, big-clock and big-subtitle screens show what their inputs
 * imply. Inputs reach the screens by a direct sensor callback, by broadcasts sent through the
 * application, or by clicks through chained settings dialogs. Results are polled with waitUntil
 * wherever a screen updates later.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.os.BatteryManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.hostFragment
import com.jp.wifi.lightspeed.ui.multifun.battery.BatteryActivityGS
import com.jp.wifi.lightspeed.ui.multifun.note.NoteListActivityGS
import com.jp.wifi.lightspeed.view.BatteryPower3View
import com.jp.wifi.lightspeed.view.FlashTextView
import com.jp.wifi.lightspeed.view.RulerView
import com.jp.wifi.lightspeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @Test
    fun pocketToolsOpenTheirScreens() {
        val fragment = hostFragment(MultifunFragmentGS())
        // Keys are clickable view ids in the MultifunFragmentGS layout; values are the activity
        // each click must start.
        val tools = mapOf(
            R.id.iv_note to NoteListActivityGS::class.java, R.id.iv_compass to CompassActivityGS::class.java,
            R.id.iv_ruler to RulerActivityGS::class.java, R.id.ll_battery to BatteryActivityGS::class.java,
            R.id.ll_phone_state to PhoneStateActivityGS::class.java, R.id.ll_dpsz to BigClockActivityGS::class.java,
            R.id.ll_dpzm to BigSubtitleActivityGS::class.java
        )
        tools.forEach { (id, screen) ->
            fragment.requireView().findViewById<View>(id).performClick()
            // nextStartedActivity takes the intent off the queue, so each pass sees only the start
            // caused by its own click.
            assertEquals(screen.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun compassDialTurnsWithTheOrientationSensor() {
        val activity = Robolectric.buildActivity(CompassActivityGS::class.java).setup().get()
        val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        // The callback is called directly, so no sensor registration is needed; an azimuth of 90
        // in the first value must turn the dial image to -90.
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(floatArrayOf(90f, 0f, 0f)).build())
        waitUntil { activity.findViewById<View>(R.id.iv_bmap).rotation == -90f }
    }

    @Test
    fun rulerShowsItsScale() {
        val activity = Robolectric.buildActivity(RulerActivityGS::class.java).setup().get()
        // Only checks that the layout inflates with its RulerView.
        assertNotNull(activity.findViewById<RulerView>(R.id.rulerView))
    }

    @Test
    fun batteryShowsTheBroadcastState() {
        val activity = Robolectric.buildActivity(BatteryActivityGS::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication()
        // Level 60 of scale 100 gives 60%. EXTRA_TEMPERATURE is in tenths of a degree, so 310
        // shows 31°C. EXTRA_VOLTAGE is in millivolts, so 4200 shows 4.2V.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        waitUntil { activity.findViewById<TextView>(R.id.tv_percent).text.toString() == "60%" }
        assertEquals(60, activity.findViewById<BatteryPower3View>(R.id.battery3).progress)
        assertEquals("健康优秀", activity.findViewById<TextView>(R.id.tv_health).text.toString())
        assertEquals("31°C", activity.findViewById<TextView>(R.id.tv_temp).text.toString())
        assertEquals("4.2V", activity.findViewById<TextView>(R.id.tv_voltage).text.toString())
        assertEquals("Li-ion", activity.findViewById<TextView>(R.id.tv_technology).text.toString())

        // Plugging in shows the charge icon and a time-to-full estimate; unplugging hides it and
        // shows the remaining-time estimate. Both estimates follow from the 60% level sent above.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
        waitUntil { activity.findViewById<View>(R.id.iv_charge).visibility == View.VISIBLE }
        assertEquals("预计需要6小时39分钟充满", activity.findViewById<TextView>(R.id.tv_time).text.toString())
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        waitUntil { activity.findViewById<View>(R.id.iv_charge).visibility == View.GONE }
        assertEquals("预计可用10小时0分钟", activity.findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun batteryScreenRecreatedKeepsItsTimeEstimate() {
        val controller = Robolectric.buildActivity(BatteryActivityGS::class.java).setup()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
        waitUntil { controller.get().findViewById<TextView>(R.id.tv_percent).text.toString() == "60%" }
        assertEquals("预计可用10小时0分钟", controller.get().findViewById<TextView>(R.id.tv_time).text.toString())
        // No broadcast follows recreate and there is no wait, so the new instance must show the
        // estimate straight away.
        controller.recreate()
        assertEquals("预计可用10小时0分钟", controller.get().findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun phoneStateShowsTheDevice() {
        val activity = Robolectric.buildActivity(PhoneStateActivityGS::class.java).setup().get()
        // The expected values come from Build, so they match whatever Robolectric reports; the
        // resolution line only has to contain its separator.
        assertEquals(android.os.Build.MODEL, activity.findViewById<TextView>(R.id.tv_modle).text.toString())
        assertEquals(android.os.Build.VERSION.RELEASE, activity.findViewById<TextView>(R.id.tv_version).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tv_fbl).text.contains("×"))
    }

    @Test
    fun bigClockIsLandscape() {
        val activity = Robolectric.buildActivity(BigClockActivityGS::class.java).setup().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun bigSubtitleTakesTextModeSizeAndColourFromItsSettings() {
        val activity = Robolectric.buildActivity(BigSubtitleActivityGS::class.java).setup().get()
        // The colour picker is a second dialog opened from the settings dialog, so getLatestDialog
        // is read again after btn_color.
        activity.findViewById<View>(R.id.iv_sett).performClick()
        val settings = ShadowDialog.getLatestDialog()
        settings.findViewById<EditText>(R.id.et_title).setText("欢迎光临")
        settings.findViewById<View>(R.id.rb_wenzi).performClick()
        settings.findViewById<View>(R.id.btn_color).performClick()
        val colors = ShadowDialog.getLatestDialog()
        val bar = colors.findViewById<View>(R.id.gradient_seekbar)
        // The bar needs a size before it handles touches. A press at x 0 picks the colour at the
        // bar's start, which the last assertion expects to be pure red.
        bar.layout(0, 0, 300, 30)
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 10f, 0))
        colors.findViewById<View>(R.id.btn_confim).performClick()
        // Confirming the colour dialog returns to settings; its own confirm applies the text, mode
        // and colour to the FlashTextView.
        settings.findViewById<View>(R.id.btn_confim).performClick()

        val flash = activity.findViewById<FlashTextView>(R.id.flash_tv)
        assertEquals("欢迎光临", flash.text.toString())
        // The mode chosen by rb_wenzi is kept as typee 2.
        assertEquals(2, flash.typee)
        // Masking drops the alpha byte, so only the RGB value is compared.
        assertEquals(0xFF0000, flash.currentTextColor and 0xFFFFFF)
    }
}
