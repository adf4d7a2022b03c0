/*
 * Shows the note list in a RecyclerView and routes each row action. Edit and add open
 * NoteListAddActivityGS with request code 999, delete asks for confirmation in a dialog, and the
 * pin button flips the note's top flag and saves it. Each of these changes ends by reloading the
 * whole list from NoteUtils.getTopList. Returning from the editor with code 999 also triggers that
 * reload.
 */
package com.jp.wifi.lightspeed.ui.multifun.note

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseFragment
import com.jp.wifi.lightspeed.ui.multifun.dao.NoteBean
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import org.jetbrains.anko.internals.AnkoInternals

class NoteListFragmentGS: GSBaseFragment() {
    var adapter: NoteListAdapter? = null
    override fun setLayoutResId(): Int {
        return R.layout.fragment_multi_note_list
    }

    override fun initView() {
        val mContext = requireActivity()

        //沉浸式状态栏
        val main: RelativeLayout = requireView().findViewById(R.id.rl_top)
        GSStatusBarUtil.setPaddingSmart(mContext, main)
        GSStatusBarUtil.darkMode(mContext)
        //recview设置
        val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        val recyclerView:RecyclerView = requireView().findViewById(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        // The adapter is only created here, yet getDataList dereferences it with !!, so
        // getDataList must not run before initView.
        adapter = NoteListAdapter(mContext)
        recyclerView.adapter = adapter
        adapter!!.setEmptyView(R.layout.view_empty)
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as NoteBean
            when (view.id){
                R.id.iv_edit->{
                    startActivityForResult(AnkoInternals.createIntent(requireActivity(),NoteListAddActivityGS::class.java, arrayOf("note_id" to bean.id)),999)
                }
                R.id.tv_delete->{
                    val dialog = DeleteNoteDialog(requireActivity())
                    dialog.setOnSelectButtonListener(object : DeleteNoteDialog.OnSelectButtonListener {
                        override fun sure() {
                            deletePass(bean)
                        }
                    })
                    dialog.show()
                }
                R.id.tv_top->{
                    // The flag is flipped on the in-memory bean before saving. The reload
                    // afterwards rebinds the row, so its pin label comes from the stored data.
                    bean.isTop = !bean.isTop
                    NoteUtils.getInstance().updateNote(bean) {
                        getDataList()
                    }
                }
            }
        }
        getDataList()

        val iv_note_add:ImageView = requireView().findViewById(R.id.iv_notelist_add)
        GSRxUtils.doubleClick(iv_note_add, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                // Passing -1 selects the add mode that NoteListAddActivityGS checks for.
                startActivityForResult(AnkoInternals.createIntent(requireActivity(),NoteListAddActivityGS::class.java, arrayOf("note_id" to -1)),999)

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so even backing out of the editor without saving causes a
        // reload.
        if(requestCode==999){
            getDataList()
        }
    }

    override fun initData() {

    }

    private fun getDataList(){
        NoteUtils.getInstance().getTopList {
            // A null result is shown as an empty list, which makes the adapter display its empty
            // view.
            if (it!=null){
                adapter!!.setNewInstance(it.toMutableList())
            }else{
                adapter!!.setNewInstance(ArrayList())
            }
        }
    }

    private fun deletePass(bean: NoteBean){
        NoteUtils.getInstance().deleteNote(bean) {
            getDataList()
        }
    }
}
