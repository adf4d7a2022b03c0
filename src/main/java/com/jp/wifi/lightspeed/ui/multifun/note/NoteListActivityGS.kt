/*
 * Screen that lists notes loaded through NoteUtils, with edit, delete and pin actions on each row.
 * Every change goes through NoteUtils and reloads the whole list in its callback via getDataList,
 * instead of updating single adapter rows. Editing and adding both open NoteListAddActivityGS with
 * request code 999, passing a note id or -1, and onActivityResult reloads the list for that code.
 */
package com.jp.wifi.lightspeed.ui.multifun.note

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.ui.multifun.dao.NoteBean
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import org.jetbrains.anko.startActivityForResult

class NoteListActivityGS : GSBaseActivity() {


    var adapter: NoteListAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_notelist_gs
    }

    override fun initView(savedInstanceState: Bundle?) {
        GSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        GSStatusBarUtil.darkMode(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        var layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager

        adapter = NoteListAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        adapter!!.setEmptyView(R.layout.empty_view)

        // Positions index the adapter's current data, which getDataList replaces on every reload.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->

            val data = adapter.data[position] as NoteBean

            when (view.id) {


                R.id.iv_edit -> {

                    startActivityForResult<NoteListAddActivityGS>(999, "note_id" to data.id)
                }

                R.id.tv_delete -> {
                    val dialog = DeleteNoteDialog(this@NoteListActivityGS)
                    dialog.setOnSelectButtonListener(object : DeleteNoteDialog.OnSelectButtonListener {
                        override fun sure() {
                            // Deletion runs only after the user confirms in the dialog.
                            deletePass(data)
                        }
                    })

                    dialog.show()
                }
                R.id.tv_top -> {
                    // Flips the flag on the displayed bean itself before saving; the row does not
                    // change on screen until the reload in the callback.
                    data.isTop = !data.isTop
                    NoteUtils.getInstance().updateNote(data) {
                        getDataList()
                    }
                }
                else -> {

                }

            }

        }

        getDataList()

        GSRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_notelist_add),
            object : GSRxUtils
            .OnEvent {
            override fun onEventClick() {
                // -1 is passed for a new note, where the edit button passes the existing note's
                // id.
                startActivityForResult<NoteListAddActivityGS>(999, "note_id" to -1)

            }
        })
    }

    /**
     * A null result is shown as an empty list, so the empty view set above replaces the old rows.
     */
    internal fun getDataList() {
        NoteUtils.getInstance().getTopList {
            if (it != null) {
                adapter!!.setNewInstance(it.toMutableList())
            } else {
                adapter!!.setNewInstance(ArrayList())
            }
        }
    }

    internal fun deletePass(bean: NoteBean) {
        NoteUtils.getInstance().deleteNote(bean) {
            getDataList()
        }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any result code, including a cancel, since only the request code is checked.
        if (requestCode == 999) {
            getDataList()
        }
    }


}
