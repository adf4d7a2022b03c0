/*
 * Drives the note screens through Robolectric against the note database, checking list order, the
 * add and edit forms, pinning and deletion. Each test starts from an emptied database with the
 * clock moved past the seeded times. Notes are seeded through the dao, then the hosted fragment or
 * NoteListActivityGS is built and the adapter's data is polled with waitUntil, because loading
 * finishes after setup returns. A form is opened by replaying the next started intent, and the
 * list reloads only once that intent's result is delivered back.
 */
package com.jp.wifi.lightspeed.ui.multifun

import android.content.Intent
import android.os.SystemClock
import java.time.Instant
import android.view.View
import android.widget.EditText
import android.widget.TextClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.hostFragment
import com.jp.wifi.lightspeed.latestToast
import com.jp.wifi.lightspeed.ui.multifun.dao.AppDatabase
import com.jp.wifi.lightspeed.ui.multifun.dao.NoteBean
import com.jp.wifi.lightspeed.ui.multifun.note.NoteListActivityGS
import com.jp.wifi.lightspeed.ui.multifun.note.NoteListAdapter
import com.jp.wifi.lightspeed.ui.multifun.note.NoteListAddActivityGS
import com.jp.wifi.lightspeed.ui.multifun.note.NoteListFragmentGS
import com.jp.wifi.lightspeed.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private val dao get() = AppDatabase.getInstance().NoteDao()

    /**
     * Both queries together return every note, pinned and not. Without the new clock, a note saved
     * by a form would get an older time than the seeded ones and sort below them.
     */
    @Before
    fun emptyTheDatabase() = runBlocking {
        // Robolectric's clock starts in 1970: bring it to the notes' days
        SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-10T10:00:00Z").toEpochMilli())
        (dao.queryTopAll(true) + dao.queryTopAll(false)).forEach { dao.deleteNote(it) }
    }

    private fun note(title: String, time: String, top: Boolean = false) = runBlocking {
        dao.insertNote(NoteBean(title, time, "content of $title", top))
    }

    /**
     * Builds a fresh form from the intent on each call, so one intent can be submitted several
     * times. For an edit, it first waits for the stored title to load, so the text set below isn't
     * overwritten by the late load. An add intent has no note_id, so it passes at once.
     */
    private fun saveForm(intent: Intent, title: String, content: String): NoteListAddActivityGS {
        val activity = Robolectric.buildActivity(NoteListAddActivityGS::class.java, intent).setup().get()
        waitUntil { intent.getIntExtra("note_id", -1) == -1 || activity.findViewById<EditText>(R.id.et_title).text.isNotEmpty() }
        // Robolectric never reports the clock visible, which is what starts its ticking on a device
        activity.findViewById<TextClock>(R.id.tc_create_time).onVisibilityAggregated(true)
        activity.findViewById<EditText>(R.id.et_title).setText(title)
        activity.findViewById<EditText>(R.id.et_content).setText(content)
        activity.findViewById<View>(R.id.tv_add).performClick()
        return activity
    }

    /**
     * Measuring unbounded and laying out 5000 px tall binds a view holder for every row; without a
     * layout, findViewHolderForAdapterPosition finds none.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun titles(list: RecyclerView) = (list.adapter as NoteListAdapter).data.map { it.title }

    @Test
    fun notesTabAddsEditsPinsAndDeletes() {
        note("old", "2026-12-01 08:00:00")
        note("new", "2026-12-02 08:00:00")
        note("pinned", "2026-11-01 08:00:00", top = true)
        val fragment = hostFragment(NoteListFragmentGS())
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Pinned notes come first, then the rest newest first.
        waitUntil { titles(list) == listOf("pinned", "new", "old") }

        fragment.requireView().findViewById<View>(R.id.iv_notelist_add).performClick()
        val addIntent = shadowOf(fragment.requireActivity()).nextStartedActivity
        val add = Robolectric.buildActivity(NoteListAddActivityGS::class.java, addIntent).setup().get()
        assertEquals("添加便签", add.findViewById<TextView>(R.id.tv_title).text.toString())
        // An empty title or empty content only leaves a toast and doesn't close the form; only the
        // third, complete submission finishes it.
        saveForm(addIntent, "", "x")
        assertEquals("请输入标题！", latestToast())
        saveForm(addIntent, "shopping", "")
        assertEquals("请输入内容！", latestToast())
        val saved = saveForm(addIntent, "shopping", "milk")
        waitUntil { saved.isFinishing }
        // Result code 0 is Activity.RESULT_CANCELED, yet the list is still expected to reload.
        shadowOf(fragment.requireActivity()).receiveResult(addIntent, 0, null)
        // The new note carries the current clock time, later than every seeded note, so it lands
        // right under the pinned one.
        waitUntil { titles(list) == listOf("pinned", "shopping", "new", "old") }

        // Row 3 is "old"; the count stays 4 after the edit, so the note is replaced in place
        // rather than added again.
        rows(list)[3].findViewById<View>(R.id.iv_edit).performClick()
        val editIntent = shadowOf(fragment.requireActivity()).nextStartedActivity
        val edited = saveForm(editIntent, "oldest", "changed")
        assertEquals("编辑便签", edited.findViewById<TextView>(R.id.tv_title).text.toString())
        waitUntil { edited.isFinishing }
        shadowOf(fragment.requireActivity()).receiveResult(editIntent, 0, null)
        waitUntil { titles(list).contains("oldest") }
        assertEquals(4, titles(list).size)

        // A pinned row's tv_top shows the unpin label; after the click the same note shows the pin
        // label and is no longer first.
        val pinned = rows(list)[0].findViewById<TextView>(R.id.tv_top)
        assertEquals("取消置顶", pinned.text.toString())
        pinned.performClick()
        waitUntil { titles(list).first() != "pinned" }
        assertEquals("置顶", rows(list).first { (it.findViewById<TextView>(R.id.tv_title)).text == "pinned" }.findViewById<TextView>(R.id.tv_top).text)

        rows(list)[0].findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_buy).performClick()
        waitUntil { titles(list).size == 3 }
    }

    @Test
    fun notesScreenPinsAndDeletesFromItsOwnActivity() {
        note("a", "2026-12-01 08:00:00")
        note("b", "2026-12-02 08:00:00")
        val activity = Robolectric.buildActivity(NoteListActivityGS::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { titles(list) == listOf("b", "a") }

        // Pinning row 1, the older "a", lifts it above "b" regardless of time.
        rows(list)[1].findViewById<View>(R.id.tv_top).performClick()
        waitUntil { titles(list) == listOf("a", "b") }
        rows(list)[0].findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_buy).performClick()
        waitUntil { titles(list) == listOf("b") }

        activity.findViewById<View>(R.id.iv_notelist_add).performClick()
        // The default of 0 separates a missing extra from the -1 the add button passes for a new
        // note.
        assertEquals(-1, shadowOf(activity).nextStartedActivity.getIntExtra("note_id", 0))
    }

    @Test
    fun noNotesShowsTheEmptyView() {
        val list = hostFragment(NoteListFragmentGS()).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { (list.adapter as NoteListAdapter).hasEmptyView() }
        assertTrue((list.adapter as NoteListAdapter).data.isEmpty())
    }
}
