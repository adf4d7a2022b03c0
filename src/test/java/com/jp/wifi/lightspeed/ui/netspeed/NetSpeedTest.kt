/*
 * Runs the speed test screens in Robolectric against a local SpeedTestServer, checking the
 * measured rate, both result screens and the saved history. Before each test the server starts
 * with a fixed throughput and its address is passed through the gs.speed.url system property, with
 * pings sent to localhost. After each test both are undone. The history tests drive
 * GSNetSpeedHistoryUtils both directly and through NetSpeedHistoryActivityGS.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.GSSourceConfig
import network.speed.PingUtils
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.hostFragment
import com.jp.wifi.lightspeed.latestToast
import com.jp.wifi.lightspeed.ui.main.FinishActivityGS
import com.jp.wifi.lightspeed.util.GSSPUtils
import com.jp.wifi.lightspeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.SpeedTestServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NetSpeedTest {
    private lateinit var server: SpeedTestServer

    @Before
    fun startServer() {
        // At 2 MiB per second, the 3 MiB file takes about a second and a half, and the expected
        // reading lands near 2 MB/s.
        server = SpeedTestServer(bytesPerSecond = 2 * 1024 * 1024, fileBytes = 3 * 1024 * 1024)
        System.setProperty("gs.speed.url", server.url)
        PingUtils.pingHost = "localhost"
    }

    @After
    fun stopServer() {
        server.close()
        // Clearing the property keeps later tests from reaching the closed server.
        System.clearProperty("gs.speed.url")
    }

    /**
     * Only createTime varies, so entries are told apart by it.
     */
    private fun bean(time: String) = GSNetSpeedBean().apply { wifiName = "Home"; downSpeed = "2.5"; createTime = time }

    @Test
    fun speedTestScreenRunsTheTestAndOpensTheResult() {
        val activity = Robolectric.buildActivity(NetSpeedActivityGS::class.java).setup().get()
        val shadow = shadowOf(activity)
        // The activity finishes itself once the run ends and it has started the result screen.
        waitUntil(30000) { activity.isFinishing }
        val result = shadow.nextStartedActivity
        assertEquals(FinishActivityGS::class.java.name, result.component!!.className)
        assertEquals(6, result.getIntExtra("from_statu", 0))
        val speed = activity.findViewById<TextView>(R.id.tv_speed).text.toString().toFloat()
        // The range brackets the server's 2 MiB/s throttle with room for timing jitter. The same
        // value must be stored in GSSourceConfig and repeated by the result screen.
        assertTrue("measured $speed MB/s", speed > 0.5f && speed < 4f)
        assertEquals(speed, GSSourceConfig.getInstance().speed)
        assertEquals("0.00", activity.findViewById<TextView>(R.id.tv_nds).text.toString())

        val finish = Robolectric.buildActivity(FinishActivityGS::class.java, result).setup().get()
        assertEquals("网络测速", finish.findViewById<TextView>(R.id.tv_common_title).text.toString())
        assertEquals("${speed}MB/S", finish.findViewById<TextView>(R.id.tv_finish_context).text.toString())
        assertEquals("相当于50MB带宽", finish.findViewById<TextView>(R.id.tv_style_ok).text.toString())
    }

    @Test
    fun speedTestScreenWithinFiveMinutesOfTheLastTestGoesStraightToTheResult() {
        // A last test 60 seconds ago falls inside the five-minute window. The screen finishes
        // during setup without measuring and opens the result with the same from_statu as a full
        // run.
        GSSPUtils.getInstance().put("net_time", Date().time - 60_000)
        val activity = Robolectric.buildActivity(NetSpeedActivityGS::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(6, shadowOf(activity).nextStartedActivity.getIntExtra("from_statu", 0))
    }

    @Test
    fun speedTabRunsTheTestSavesItAndShowsTheEntry() {
        GSSourceConfig.getInstance().setWifiName("Home")
        val fragment = hostFragment(NetSpeedFragmentGS())
        val view = fragment.requireView()
        assertEquals("Home", view.findViewById<TextView>(R.id.tv_wifi_name).text.toString())

        view.findViewById<TextView>(R.id.tv_start).performClick()
        // The button text changes as soon as it is clicked, but the run and the save finish later,
        // so the wait is on the history.
        assertEquals("测速中...", view.findViewById<TextView>(R.id.tv_start).text.toString())
        waitUntil(30000) { GSNetSpeedHistoryUtils.getHistoryList().isNotEmpty() }

        assertEquals("测速完成", latestToast())
        assertEquals("开始测速", view.findViewById<TextView>(R.id.tv_start).text.toString())
        val saved = GSNetSpeedHistoryUtils.getHistoryList()[0]
        assertEquals("Home", saved.wifiName)
        assertTrue(saved.downSpeed!!.toFloat() > 0.5f)
        // The tab also starts NetSpeedFinishActivityGS; replaying that intent must show the saved
        // entry's fields.
        val opened = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(NetSpeedFinishActivityGS::class.java.name, opened.component!!.className)

        val finish = Robolectric.buildActivity(NetSpeedFinishActivityGS::class.java, opened).setup().get()
        assertEquals("Home", finish.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        assertEquals(saved.downSpeed, finish.findViewById<TextView>(R.id.tv_up_speed).text.toString())
        assertEquals(saved.createTime, finish.findViewById<TextView>(R.id.tv_create_time).text.toString())
    }

    @Test
    fun speedTabWithoutNetworkRunsNoTest() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the click only shows the toast and leaves the button text
        // unchanged.
        shadowOf(cm).setActiveNetworkInfo(null)
        val view = hostFragment(NetSpeedFragmentGS()).requireView()
        view.findViewById<TextView>(R.id.tv_start).performClick()
        assertEquals("当前无网络，请连接网络", latestToast())
        assertEquals("开始测速", view.findViewById<TextView>(R.id.tv_start).text.toString())
    }

    @Test
    fun historyListsEntriesAndDeletesThemAll() {
        GSNetSpeedHistoryUtils.addNetSpeed(bean("2026-12-01 10:00"))
        GSNetSpeedHistoryUtils.addNetSpeed(bean("2026-12-02 10:00"))
        val activity = Robolectric.buildActivity(NetSpeedHistoryActivityGS::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, (list.adapter as GSNetSpeedHistoryAdapter).data.size)
        val delete = activity.findViewById<ImageView>(R.id.iv_delete)
        assertEquals(View.VISIBLE, delete.visibility)
        // the button's word lies over its shape and goes with it
        val word = (delete.parent as ViewGroup).getChildAt(1) as TextView
        val bar = activity.findViewById<View>(R.id.rl_main_top)
        // Re-measures the top bar at exactly 1080 by 144 px, so the label's width follows the
        // delete icon's current visibility.
        fun wordWidth(): Int {
            bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY))
            bar.layout(0, 0, 1080, 144)
            return word.width
        }
        assertEquals("删除", word.text.toString())
        val shown = wordWidth()
        assertTrue(shown > 0)
        // Before deleting, the label is as wide as the icon it lies over.
        assertEquals(delete.width, shown)

        delete.performClick()
        // tv_dialog_sure confirms. The list empties at once and the icon goes GONE, which takes
        // the label's width to 0.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_sure).performClick()
        assertEquals(0, (list.adapter as GSNetSpeedHistoryAdapter).data.size)
        assertEquals(View.GONE, delete.visibility)
        assertEquals(0, wordWidth())
    }

    @Test
    fun historyKeepsTheNewestTwentyNewestFirst() {
        // 21 entries go in but only 20 are kept, newest first, so t1 is dropped and t2 ends up
        // last.
        for (i in 1..21) GSNetSpeedHistoryUtils.addNetSpeed(bean("t$i"))
        val history = GSNetSpeedHistoryUtils.getHistoryList()
        assertEquals(20, history.size)
        assertEquals("t21", history.first().createTime)
        assertEquals("t2", history.last().createTime)
        GSNetSpeedHistoryUtils.removeAll()
        assertTrue(GSNetSpeedHistoryUtils.getHistoryList().isEmpty())
    }
}
