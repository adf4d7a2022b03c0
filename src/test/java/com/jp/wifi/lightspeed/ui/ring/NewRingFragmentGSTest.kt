/*
 * Robolectric tests for the ringtone tab fragment, NewRingFragmentGS, hosted through hostFragment
 * while a RingStandIns pair of servers runs for each test. setUp blocks until the first load has
 * filled the new list (10) and the hot list (3), so every test starts from loaded lists. Small
 * helpers find views in the fragment's root, force a RecyclerView to bind a row, type and submit a
 * search, and snapshot the search history. The tests cover column ids and entry pages, a missing
 * banner column, search results and history order, single preview playback, the ringback page, and
 * download callbacks after removal.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.hostFragment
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class NewRingFragmentGSTest {
    /**
     * Created before hostFragment, so the gs.host.4 and gs.account.url properties are already set
     * when the fragment makes its first requests.
     */
    private lateinit var standIns: RingStandIns
    private lateinit var fragment: NewRingFragmentGS

    @Before
    fun setUp() {
        standIns = RingStandIns()
        fragment = hostFragment(NewRingFragmentGS())
        // The first load is expected to give 10 items in ringNewList and 3 in ringHotList; later
        // tests index into both lists, up to ringNewList[2] and ringHotList[1].
        waitUntil { fragment.ringNewList.size == 10 && fragment.ringHotList.size == 3 }
    }

    @After
    fun tearDown() = standIns.close()

    private fun view(id: Int): View = fragment.requireView().findViewById(id)

    private fun row(id: Int, position: Int): View {
        val list = view(id) as RecyclerView
        // Robolectric gives the list no real size, so it is measured and laid out at 1080 by 20000
        // pixels; without this no rows are bound and findViewHolderForAdapterPosition returns
        // null.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        // The !! fails the test when the row at that position is not bound.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun search(word: String) {
        (view(R.id.ring_r) as EditText).setText(word)
        // The search runs on the button click and takes its word from ring_r, so the text has to
        // be set before the click.
        view(R.id.tv_search).performClick()
    }

    /**
     * toList copies the adapter's data, so assertions compare a snapshot rather than a list the
     * fragment may still change.
     */
    private fun history() = fragment.searchMPHistoryAdapter!!.data.toList()

    @Test
    fun ringtoneTabLoadsItsListsAndOpensTheColumns() {
        // Loading has to store the key from RingStandIns under callshow_ak.
        assertEquals(standIns.key, GSMmkvUtil.getString("callshow_ak"))
        assertEquals(listOf("经典", "DJ"), fragment.bannerlist.map { it.name })
        // The ids are read in the order new, hot, DY, LX; the DY id appears again below as the
        // subid that tv_entry_dy passes on.
        assertEquals(listOf("310301", "315497", "317133", "317137"), listOf(fragment.subNewId, fragment.subHotId, fragment.subDYId, fragment.subLXId))
        assertEquals("成都", fragment.ringHotList[0].title)
        // fl_jishenyiqu fills after the lists, so its five children are polled for.
        waitUntil { (view(R.id.fl_jishenyiqu) as GSFlowLayout).childCount == 5 }

        // With from set to 1, getDataList is expected to append a second page to ringNewList
        // rather than replace the first: 10 + 10 = 20.
        fragment.from = 1
        fragment.getDataList()
        waitUntil { fragment.ringNewList.size == 20 }

        val activity = shadowOf(fragment.requireActivity())
        view(R.id.tv_entry_dy).performClick()
        // nextStartedActivity removes the oldest recorded intent, so each click's intent is read
        // right after that click.
        val dy = activity.nextStartedActivity
        assertEquals(GSClassifyRingActivity::class.java.name, dy.component!!.className)
        assertEquals("317133" to "抖音", dy.getStringExtra("subid") to dy.getStringExtra("name"))
        view(R.id.tv_entry_fl).performClick()
        assertEquals("分类", activity.nextStartedActivity.getStringExtra("name"))
        // The second banner row opens the classify page with that banner's column id as subid.
        row(R.id.rv_banner, 1).performClick()
        assertEquals("400002", activity.nextStartedActivity.getStringExtra("subid"))
    }

    @Test
    fun ringtoneTabWithoutABannerColumnStillLoadsItsLists() {
        // Hiding column 900001 on the ring server removes the banner column. A second fragment is
        // hosted so that it loads after the change; its lists must still fill and its bannerlist
        // must be empty.
        standIns.ring.hiddenColumns += "900001"
        val second = hostFragment(NewRingFragmentGS())
        waitUntil { second.ringNewList.size == 10 && second.ringHotList.size == 3 }
        assertTrue(second.bannerlist.isEmpty())
    }

    @Test
    fun searchShowsResultsOrSaysNoneAndKeepsTheHistoryNewestFirst() {
        // A word that has results shows re_ring_sslb; six results are expected for this word.
        search("周杰伦")
        waitUntil { fragment.searchList.size == 6 }
        assertEquals(View.VISIBLE, view(R.id.re_ring_sslb).visibility)

        // A word without results shows wss, with the word in its message.
        search("xyz")
        waitUntil { view(R.id.wss).visibility == View.VISIBLE }
        assertEquals("未搜索到xyz铃声", (view(R.id.wss) as TextView).text.toString())

        // Searching a word again moves it to the front instead of adding a duplicate, so the
        // history keeps two entries, newest first.
        search("周杰伦")
        assertEquals(listOf("周杰伦", "xyz"), history())

        (view(R.id.fl_jishenyiqu) as GSFlowLayout).let { flow ->
            waitUntil { flow.childCount == 5 }
            // The fourth child of the flow starts a search for its word, which sets searchContent
            // and puts that word first in the history.
            flow.getChildAt(3).performClick()
        }
        waitUntil { fragment.searchList.size == 2 }
        assertEquals("Beyond", fragment.searchContent)
        assertEquals(listOf("Beyond", "周杰伦", "xyz"), history())

        // Row 2 of the history is now the oldest entry, xyz, in ["Beyond", "周杰伦", "xyz"];
        // searching it again shows wss because it has no results.
        row(R.id.re_ring_ssls, 2).performClick()
        waitUntil { view(R.id.wss).visibility == View.VISIBLE }
        // Clearing empties the history adapter and also hides ll_no_search_history.
        view(R.id.tv_clear_history).performClick()
        assertTrue(history().isEmpty())
        assertEquals(View.GONE, view(R.id.ll_no_search_history).visibility)
    }

    @Test
    fun onlyOnePreviewPlaysAndLeavingTheTabStopsIt() {
        (fragment.ringHotList + fragment.ringNewList).forEach {
            // ShadowMediaPlayer needs media info for a data source before that source can be
            // prepared. Each audio URL gets a duration of 60000 ms and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.audiourl), ShadowMediaPlayer.MediaInfo(60000, 0))
        }
        row(R.id.rv_ring_hot, 0).findViewById<View>(R.id.tv_ring_play).performClick()
        waitUntil { fragment.isPlaying }
        assertTrue(fragment.ringHotList[0].playing)

        // Starting a second preview clears the playing flag of the first row, so at most one item
        // is marked as playing.
        row(R.id.rv_ring_new, 2).findViewById<View>(R.id.tv_ring_play).performClick()
        waitUntil { fragment.isPlaying }
        assertTrue(fragment.ringNewList[2].playing)
        assertFalse(fragment.ringHotList[0].playing)

        // commitNow applies the hide at once, so playback must already have stopped when the next
        // line runs.
        fragment.parentFragmentManager.beginTransaction().hide(fragment).commitNow()
        assertFalse(fragment.isPlaying)
        assertFalse(fragment.ringNewList[2].playing)
    }

    @Test
    fun ringbackToneOpensItsPageFromTheLists() {
        // tv_ring_set opens a dialog, and its tv_set_cl option starts GSH5Activity.
        row(R.id.rv_ring_hot, 1).findViewById<View>(R.id.tv_ring_set).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_set_cl).performClick()
        val page = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(GSH5Activity::class.java.name, page.component!!.className)
        // The page URL ends with the id of the chosen hot tone, here the one at index 1, given as
        // wno.
        assertTrue(page.getStringExtra("url")!!.endsWith("?wno=" + fragment.ringHotList[1].id))
    }

    @Test
    fun downloadNewsAfterTheTabIsClosedIsIgnored() {
        // The listener is built while the fragment is attached. After the removal, its callbacks
        // get null tasks and must return without throwing, which is all this test checks.
        val listener = NewRingFragmentGSDownloadVideoClosure(fragment)
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        listener.onStart(null)
        listener.onDownloading(null)
        listener.onCompleted(null)
    }
}
