/*
 * Tests saving Wi‑Fi passwords, kept as one JSON list under the password_list key in MMKV. add
 * opens the editor with a password_id, fills the form, optionally picks one of four place icons
 * and presses save. stored decodes the list back with Gson. The tests check the form rules in
 * order, id assignment, editing in place, the 30-entry cap, and the list screen's copy, edit and
 * delete actions.
 */
package com.jp.wifi.lightspeed.ui.main

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.adapter.GSPasswordAdapter
import com.jp.wifi.lightspeed.bean.GSPasswordInfo
import com.jp.wifi.lightspeed.latestToast
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WifiPasswordTest {
    private fun stored(): List<GSPasswordInfo> =
        Gson().fromJson(GSMmkvUtil.getString("password_list"), object : TypeToken<List<GSPasswordInfo>>() {}.type) ?: emptyList()

    /**
     * An id of -1 asks for a new entry, and any stored id edits that entry. place indexes the four
     * type icons, and null leaves the place unchosen.
     */
    private fun add(remarks: String, name: String, password: String, place: Int?, id: Int = -1): AddWifiPasswordActivityGS {
        val intent = android.content.Intent().putExtra("password_id", id)
        val activity = Robolectric.buildActivity(AddWifiPasswordActivityGS::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.et_remarks).setText(remarks)
        activity.findViewById<EditText>(R.id.et_name).setText(name)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        place?.let { activity.findViewById<ImageView>(listOf(R.id.iv_type_gs, R.id.iv_type_jt, R.id.iv_type_sc, R.id.iv_type_qt)[it]).performClick() }
        activity.findViewById<View>(R.id.tv_add_password).performClick()
        return activity
    }

    @Test
    fun addingChecksTheFormInOrderThenSaves() {
        add("", "Home", "secret", 1)
        assertEquals("请输入备注", latestToast())
        add("家", "", "secret", 1)
        assertEquals("请输入wifi名称", latestToast())
        add("家", "Home", "", 1)
        assertEquals("请输入wifi密码", latestToast())
        add("家", "Home", "secret", null)
        assertEquals("请选择wifi地点", latestToast())
        // None of the four refused forms wrote anything to storage.
        assertTrue(stored().isEmpty())

        val saved = add("家", "Home", "secret", 1)
        assertEquals("保存成功", latestToast())
        assertTrue(saved.isFinishing)
        add("公司", "Work", "pass", 0)
        // New entries get ids 1 and 2 in save order, and place index 1 is stored as type 1.
        assertEquals(listOf(1 to "Home", 2 to "Work"), stored().map { it.id to it.name })
        assertEquals(1, stored()[0].type)

        // Saving with id 1 replaces the first entry in place, keeping it ahead of Work.
        add("家", "Home2", "secret2", 1, id = 1)
        assertEquals(listOf("Home2", "Work"), stored().map { it.name })
    }

    @Test
    fun atMostThirtyPasswordsAreKept() {
        // Seeds exactly 30 entries directly into storage, so the next add hits the cap and the
        // list stays at 30.
        GSMmkvUtil.set("password_list", Gson().toJson((1..30).map { i -> GSPasswordInfo().apply { id = i; name = "n$i" } }))
        add("备注", "Extra", "pw", 3)
        assertEquals("最多添加30个", latestToast())
        assertEquals(30, stored().size)
    }

    @Test
    fun savedPasswordsAreListedCopiedEditedAndDeleted() {
        val activity = Robolectric.buildActivity(WifiPasswordActivityGS::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as GSPasswordAdapter
        assertTrue(adapter.data.isEmpty())

        activity.findViewById<View>(R.id.tv_password_add).performClick()
        val addIntent = shadowOf(activity).nextStartedActivity
        assertEquals(-1, addIntent.getIntExtra("password_id", 0))
        GSMmkvUtil.set("password_list", Gson().toJson(listOf(GSPasswordInfo().apply { id = 1; name = "Home"; password = "secret"; remarks = "家"; type = 1 })))
        // 0 is Activity.RESULT_CANCELED, yet on return the screen reloads the stored list and
        // shows the entry written above.
        shadowOf(activity).receiveResult(addIntent, 0, null)
        assertEquals(1, adapter.data.size)

        // Lays the list out so the first row has a bound view holder; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.tv_copy_pass).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("secret", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", latestToast())
        row.findViewById<View>(R.id.iv_edit).performClick()
        // Editing opens the editor with the row's id, 1, rather than -1.
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("password_id", 0))

        row.findViewById<View>(R.id.iv_delete).performClick()
        // Deleting asks for confirmation first. After confirming, the row is gone from both the
        // adapter and storage.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_sure).performClick()
        assertTrue(adapter.data.isEmpty())
        assertTrue(stored().isEmpty())
    }
}
