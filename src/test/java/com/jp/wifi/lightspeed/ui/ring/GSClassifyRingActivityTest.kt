/*
 * Exercises GSClassifyRingActivity and the call-show key fetch in Robolectric, using a
 * RingStandIns made before and closed after each test; its account and ring members can be closed
 * to cut those services off. getAccountInfro fetches a key, keeps it under callshow_ak and runs
 * its block whether or not the fetch succeeds. The ring screens load columns and pages, play
 * previews through ShadowMediaPlayer, and set ringtones after a round trip for the write-settings
 * permission. Many checks read the activity's own fields and poll with waitUntil, because loading
 * finishes after setup returns.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import android.content.Intent
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.getAccountInfro
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.web.GSH5Activity
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.jp.wifi.lightspeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.AccountServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GSClassifyRingActivityTest {
    private lateinit var standIns: RingStandIns
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        standIns = RingStandIns()
    }

    @After
    fun tearDown() = standIns.close()

    /**
     * The subid extra picks the column and the name extra picks the mode; setup runs the activity
     * through resume.
     */
    private fun launch(name: String, subId: String = "324821"): ActivityController<GSClassifyRingActivity> {
        val intent = Intent(app, GSClassifyRingActivity::class.java).putExtra("subid", subId).putExtra("name", name)
        return Robolectric.buildActivity(GSClassifyRingActivity::class.java, intent).setup()
    }

    private fun open(name: String, subId: String = "324821"): GSClassifyRingActivity = launch(name, subId).get()

    private fun titles(activity: GSClassifyRingActivity) = activity.columnList.map { it.title }

    /**
     * An unbounded measure and a 20000 px tall layout bind every position, so a holder exists for
     * the one requested.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun callShowKeyIsFetchedStoredAndReused() {
        var ran = 0
        app.getAccountInfro { ran++ }
        waitUntil { ran == 1 }
        // The stored key must equal the one the account server hands out.
        assertEquals(standIns.key, GSMmkvUtil.getString("callshow_ak"))

        // With the account server closed, the second call still runs its block immediately with no
        // wait, so the stored key is reused rather than fetched again.
        standIns.account.close()
        app.getAccountInfro { ran++ }
        assertEquals(2, ran)
    }

    @Test
    fun callShowKeyRequestThatFailsStillRunsTheBlock() {
        // The request fails outright, yet the block runs and no key is kept.
        standIns.account.close()
        var ran = false
        app.getAccountInfro { ran = true }
        waitUntil { ran }
        assertEquals("", GSMmkvUtil.getString("callshow_ak"))
    }

    @Test
    fun callShowKeyAnswerWithAnErrorStatusOrWithoutTheKeyStillRunsTheBlock() {
        var ran = 0
        // An unknown path makes the server answer with an error. AccountServer(null) then answers
        // without a key. In both cases the block runs and nothing is stored.
        System.setProperty("gs.account.url", standIns.account.url.replace("/acc/as", "/acc/none"))
        app.getAccountInfro { ran++ }
        waitUntil { ran == 1 }

        AccountServer(null).use {
            System.setProperty("gs.account.url", it.url)
            app.getAccountInfro { ran++ }
            waitUntil { ran == 2 }
        }
        assertEquals("", GSMmkvUtil.getString("callshow_ak"))
    }

    @Test
    fun categoryScreenLoadsColumnsAndPagesTheRings() {
        val activity = open("分类")
        // A category name loads the sub-tab list, selects its first tab and fills 20 rings from
        // the first page.
        waitUntil { activity.columnList.size == 20 }
        assertEquals(listOf("新歌", "热歌", "流行", "经典", "DJ"), activity.cloumnSub!!.map { it.name })
        assertTrue(activity.cloumnSub!![0].selected)
        assertEquals("晴天", titles(activity)[0])

        // Setting from to 1 and calling toRefreshGetData fetches the next page, which adds 5 rings
        // to the 20 already loaded.
        activity.from = 1
        activity.toRefreshGetData()
        waitUntil { activity.columnList.size == 25 }

        val tabs = activity.findViewById<RecyclerView>(R.id.rcv_sub)
        // Tapping the fifth tab switches subId to that tab's column and replaces the list rather
        // than appending, leaving 5 rings.
        row(tabs, 4).performClick()
        waitUntil { activity.columnList.size == 5 }
        assertEquals("400002", activity.subId)
        assertEquals("夜曲", titles(activity)[0])
    }

    @Test
    fun otherNamesLoadTheirColumnDirectly() {
        val activity = open("抖音", "317133")
        waitUntil { activity.columnList.size == 5 }
        // Any other name hides the sub-tab bar and loads the given subid directly.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rcv_sub).visibility)
        assertEquals("夜曲", titles(activity)[0])
    }

    @Test
    fun noNetworkShowsTheRetryViewAndRetryLoads() {
        // Storing the key first means retrying needs only the ring request. The original network
        // info is kept so it can be restored.
        GSMmkvUtil.set("callshow_ak", standIns.key)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = open("流行", "317137")
        // With no network, the retry view is already showing when setup returns.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_no_network).visibility)

        shadowOf(cm).setActiveNetworkInfo(connected)
        activity.findViewById<View>(R.id.tv_try_again).performClick()
        waitUntil { activity.columnList.size == 10 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_no_network).visibility)
    }

    @Test
    fun ringServerDownShowsTheRetryView() {
        // A closed ring server ends in the same retry view as having no network.
        standIns.ring.close()
        val activity = open("分类")
        waitUntil { activity.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
    }

    @Test
    fun previewPlaysPausesAndClearsItsMarkWhenDone() {
        val activity = open("流行", "317137")
        waitUntil { activity.columnList.size == 10 }
        val url = activity.columnList[0].audiourl
        // MediaInfo gives this URL a 3000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3000, 0))
        val list = activity.findViewById<RecyclerView>(R.id.rcv_video)

        row(list, 0).findViewById<View>(R.id.tv_ring_play).performClick()
        waitUntil { activity.isPlaying() }
        assertTrue(activity.columnList[0].playing)
        assertEquals("暂停", row(list, 0).findViewById<TextView>(R.id.tv_ring_play).text.toString())

        // A second tap pauses playback and clears the playing mark right away.
        row(list, 0).findViewById<View>(R.id.tv_ring_play).performClick()
        assertFalse(activity.isPlaying())
        assertFalse(activity.columnList[0].playing)

        row(list, 0).findViewById<View>(R.id.tv_ring_play).performClick()
        waitUntil { activity.isPlaying() }
        // Idling 4 s runs past the 3 s length, so completion clears the mark.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertFalse(activity.columnList[0].playing)
    }

    @Test
    fun previewLeftWhilePreparingStaysSilentAndItsPlayerIsReleased() {
        val controller = launch("流行", "317137")
        val activity = controller.get()
        waitUntil { activity.columnList.size == 10 }
        // A 1000 ms preparation delay keeps the player preparing when the activity pauses. Idling
        // 2 s lets preparation finish, but playback must not start, and destroying the activity
        // must leave the player in END.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.columnList[0].audiourl), ShadowMediaPlayer.MediaInfo(3000, 1000))
        row(activity.findViewById(R.id.rcv_video), 0).findViewById<View>(R.id.tv_ring_play).performClick()
        val player = activity.mMideaPlayer!!

        controller.pause()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(player.isPlaying)
        assertFalse(activity.columnList[0].playing)
        controller.stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun setAsRingtoneDownloadsAndSetsTheDefaultRingtone() {
        val activity = open("流行", "317137")
        waitUntil { activity.columnList.size == 10 }
        val ring = activity.columnList[0]
        // Storage is granted and write-settings refused, so setting the ring first opens
        // ACTION_MANAGE_WRITE_SETTINGS.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        allowWriteSettings(false)

        row(activity.findViewById(R.id.rcv_video), 0).findViewById<View>(R.id.tv_ring_set).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_set_ring).performClick()
        val settings = waitForStart(activity)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)

        allowWriteSettings(true)
        // Granting before the result arrives lets the activity finish: the default ringtone is set
        // and GSSetTingShowDialog reports success.
        shadowOf(activity).receiveResult(settings, 0, null)
        waitUntil { ShadowDialog.getLatestDialog() is GSSetTingShowDialog }
        assertEquals("铃声设置成功", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // The path saved under CallShowRing ends with the ring's id.
        assertTrue(GSMmkvUtil.getString("CallShowRing").endsWith(ring.id + ".mp3"))
    }

    @Test
    fun refusedWriteSettingsSaysWhyAndRingbackToneOpensItsPage() {
        val activity = open("流行", "317137")
        waitUntil { activity.columnList.size == 10 }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        allowWriteSettings(false)
        val set = { row(activity.findViewById(R.id.rcv_video), 1).findViewById<View>(R.id.tv_ring_set).performClick() }

        set()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_set_ring).performClick()
        // Returning with write-settings still refused shows the refusal message instead of setting
        // the ring.
        shadowOf(activity).receiveResult(waitForStart(activity), 0, null)
        assertEquals("未获得修改系统设置的权限，无法设置铃声", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())

        set()
        // tv_set_cl opens GSH5Activity with the ring's id as the wno query.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_set_cl).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(GSH5Activity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.endsWith("?wno=" + activity.columnList[1].id))
    }

    /**
     * Sets the write-settings app op for this app's uid and package: MODE_ALLOWED grants it and
     * MODE_ERRORED refuses it.
     */
    private fun allowWriteSettings(allowed: Boolean) {
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(AppOpsManager.strOpToOp(AppOpsManager.OPSTR_WRITE_SETTINGS), Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    /**
     * The settings page doesn't start immediately after the click, so the queue is polled until an
     * intent appears; reading an intent also removes it.
     */
    private fun waitForStart(activity: GSClassifyRingActivity): Intent {
        var started: Intent? = null
        waitUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        return started!!
    }
}
