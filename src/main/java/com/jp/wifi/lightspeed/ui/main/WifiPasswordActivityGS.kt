/*
 * Lists the saved Wi-Fi accounts and passwords, which are kept as one JSON array of GSPasswordInfo
 * under the "password_list" key in GSMmkvUtil. Each row lets the user copy the name or password to
 * the clipboard, open AddWifiPasswordActivityGS to edit it, or delete it after confirming. The add
 * button opens that same screen. Every change path ends in getDataList, which re-reads storage and
 * replaces the adapter contents, so storage stays the single source of truth. The adapter is
 * created in initView, so nothing that touches it may run before that.
 */
package com.jp.wifi.lightspeed.ui.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.adapter.GSPasswordAdapter
import com.jp.wifi.lightspeed.bean.GSPasswordInfo
import com.jp.wifi.lightspeed.dialog.DeletePasswordDialogGS
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil

import org.jetbrains.anko.startActivityForResult

class WifiPasswordActivityGS : GSBaseActivity() {

    /**
     * Created in initView; deletePass and getDataList dereference it with !!, so they depend on
     * initView having run first.
     */
    var adapter: GSPasswordAdapter? = null
    override fun setLayoutId() = R.layout.gs_ys_activity_saved_wifi

    override fun initData() {

    }

    /**
     * 删除密码
     */
    fun deletePass(info: GSPasswordInfo) {
        // Deletion edits the stored JSON rather than the adapter data. It parses the full list,
        // removes the first entry with a matching id, writes the list back and reloads. Matching
        // by id means the passed item need not be the same instance as the parsed one.
        val json = GSMmkvUtil.getString("password_list")
        val list = Gson().fromJson<Any>(
            json,
            object : TypeToken<List<GSPasswordInfo>>() {}.type
        ) as MutableList<GSPasswordInfo>
        // If no entry has this id, find is null, remove(null) changes nothing, and the same list
        // is written back.
        val find = list.find { it.id == info.id }
        list.remove(find)
        GSMmkvUtil.set("password_list", Gson().toJson(list))
        getDataList()
    }

    private fun getDataList() {
        val json = GSMmkvUtil.getString("password_list")
        // A missing or empty stored value clears the adapter, which then shows the empty layout
        // registered in initView.
        if (json.isNullOrEmpty()) {
            adapter!!.setNewInstance(arrayListOf())
            return
        }
        val list = Gson().fromJson<List<GSPasswordInfo>>(
            json,
            object : TypeToken<List<GSPasswordInfo>>() {}.type
        )
        // For example, a stored "[]" parses to an empty list and takes the else branch, which has
        // the same effect as having no stored value.
        if (list.isNotEmpty()) {
            adapter!!.setNewInstance(list as MutableList<GSPasswordInfo>)
        } else adapter!!.setNewInstance(arrayListOf())

    }

    override fun initView(savedInstanceState: Bundle?) {
        val mRlTop = findViewById<RelativeLayout>(R.id.rl_top)
        GSStatusBarUtil.setPaddingSmart(this, mRlTop)
        GSStatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        adapter = GSPasswordAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setEmptyView(R.layout.layout_empty_password)
        // Clicks on a row's child views are routed by view id, and the row's item is read from the
        // adapter data at the clicked position.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as GSPasswordInfo
            when (view.id) {
                R.id.tv_copy_account -> {
                    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", item.name)
                    cm.setPrimaryClip(clipData)
                    val toast = Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT)
                    toast.show()
                }
                R.id.tv_copy_pass -> {
                    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", item.password)
                    cm.setPrimaryClip(clipData)
                    val toast = Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT)
                    toast.show()
                }
                R.id.iv_edit -> {
                    // Passes the item's id as "password_id". The add button passes -1 instead.
                    // Both use request code 999, which onActivityResult watches.
                    startActivityForResult<AddWifiPasswordActivityGS>(
                        999,
                        ("password_id" to item.id)
                    )
                }
                R.id.iv_delete -> {
                    val deletePasswordDialog =
                        DeletePasswordDialogGS(this, item.name!!)
                    deletePasswordDialog.setOnSelectButtonListener(object :
                        DeletePasswordDialogGS.OnSelectButtonListener {
                        // The entry is removed only when the dialog reports confirmation;
                        // dismissing the dialog leaves storage untouched.
                        override fun sure() {
                            deletePass(item)
                        }
                    })
                    deletePasswordDialog.show()

                }
            }
        }
        GSRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_password_add),
            object : GSRxUtils.OnEvent {
                override fun onEventClick() {
                    this@WifiPasswordActivityGS.startActivityForResult<AddWifiPasswordActivityGS>(
                        999,
                        ("password_id" to -1)
                    )
                }
            })
        // The first load runs only after the adapter is attached and its empty view is set.
        getDataList()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for request 999 whatever the result code is, so the list is re-read even when
        // the user leaves the edit screen without saving.
        if (requestCode == 999) {
            getDataList()
        }
    }


}
