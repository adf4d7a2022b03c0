/*
 * Checks the network safety scan. From a cold start it counts up to 100%, finishes itself and
 * starts the result screen with from_statu 5; the test then reads that screen's title and texts.
 * When safe_speed_time holds a time one minute old, the screen finishes during setup and goes
 * straight to the result.
 */
package com.jp.wifi.lightspeed.ui.main

import android.widget.TextView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.util.GSSPUtils
import com.jp.wifi.lightspeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SafeSpeedTest {
    @Test
    fun safetyCheckCountsUpThenShowsTheResult() {
        val activity = Robolectric.buildActivity(SafeSpeedActivityGS::class.java).setup().get()
        // waitUntil keeps the main looper and its clock moving. The test stops once the status
        // line reaches its app-scan text, and by then the percentage must read 100%.
        waitUntil { activity.findViewById<TextView>(R.id.tv_battery_text2).text.toString() == "正在扫描已安装的应用…" }
        assertEquals("100%", activity.findViewById<TextView>(R.id.tv_per).text.toString())
        waitUntil { activity.isFinishing }
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(5, result.getIntExtra("from_statu", 0))

        // The result screen is built from the very intent the scan screen started, so its extras
        // decide what it shows.
        val finish = Robolectric.buildActivity(FinishActivityGS::class.java, result).setup().get()
        assertEquals("安全测试", finish.findViewById<TextView>(R.id.tv_common_title).text.toString())
        assertEquals("检测完成", finish.findViewById<TextView>(R.id.tv_finish_context).text.toString())
        assertEquals("该网络未发生安全隐患", finish.findViewById<TextView>(R.id.tv_style_ok).text.toString())
    }

    @Test
    fun safetyCheckWithinFiveMinutesGoesStraightToTheResult() {
        // Stores a last-check time 60 000 ms before now, inside the five-minute window.
        GSSPUtils.getInstance().put("safe_speed_time", Date().time - 60_000)
        val activity = Robolectric.buildActivity(SafeSpeedActivityGS::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(5, shadowOf(activity).nextStartedActivity.getIntExtra("from_statu", 0))
    }
}
