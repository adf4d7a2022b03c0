/*
 * Lets the user create or edit one note, with the mode chosen by the note_id extra: -1 means a new
 * note, and any other id loads that note through NoteUtils and fills both text fields. Saving
 * first checks that both fields are non-empty. It then inserts a new bean or writes into the
 * loaded one, and finishes the screen inside the storage callback. Finishing in the callback is
 * what lets the caller refresh its list when the screen returns.
 */
package com.jp.wifi.lightspeed.ui.multifun.note

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextClock
import android.widget.TextView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.ui.multifun.dao.NoteBean
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.GSToastUtils

class NoteListAddActivityGS: GSBaseActivity() {
    /**
     * -1 marks add mode, and it is also the value when no extra is present, because -1 is the
     * default passed to getIntExtra.
     */
    private var noteId:Int?=-1
    var adapter: NoteListAdapter? = null
    /**
     * Set as soon as the query callback runs, even if that callback delivers no note. In edit
     * mode, save refuses to proceed until this is true.
     */
    private var queryNote = false
    private var noteBean: NoteBean?=null

    override fun setLayoutId(): Int {
        return R.layout.activity_notelist_add
    }

    override fun initView(savedInstanceState: Bundle?) {
        val main: RelativeLayout = findViewById(R.id.rl_top)
        GSStatusBarUtil.setPaddingSmart(this, main)
        GSStatusBarUtil.darkMode(this)

        val iv_back: ImageView = findViewById(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }

        val intent = intent
        noteId = intent?.getIntExtra("note_id",-1)
        if(noteId==-1){
            val tv_title: TextView = findViewById(R.id.tv_title)
            tv_title.text = "添加便签"
        }else{
            val tv_title: TextView = findViewById(R.id.tv_title)
            tv_title.text = "编辑便签"
            // The fields are filled only inside this callback, so save relies on queryNote to know
            // whether the loaded bean is available yet.
            NoteUtils.getInstance().queryNote(noteId!!) {
                queryNote = true
                noteBean = it
                if (noteBean!=null){
                    val et_title: EditText = findViewById(R.id.et_title)
                    et_title.setText(Editable.Factory.getInstance().newEditable(noteBean!!.title))
                    val et_content: EditText = findViewById(R.id.et_content)
                    et_content.setText(Editable.Factory.getInstance().newEditable(noteBean!!.content))

                }
            }
        }


        val tv_add: TextView = findViewById(R.id.tv_add)
        GSRxUtils.doubleClick(tv_add, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
    }

    override fun initData() {

    }

    private fun save (){
        //检测输入
        val et_title: EditText = findViewById(R.id.et_title)
        val title = et_title.text.toString()
        if(title.isEmpty()){
            GSToastUtils.showShort("请输入标题！")
            return
        }
        val et_content: EditText = findViewById(R.id.et_content)
        val content = et_content.text.toString()
        if(content.isEmpty()){
            GSToastUtils.showShort("请输入内容！")
            return
        }
        // In add mode a fresh bean is built, and its creation time is whatever text the TextClock
        // shows at the moment of saving.
        if(noteId==-1){
            val noteBean = NoteBean()
            noteBean.title = et_title.text.toString()
            noteBean.content = et_content.text.toString()
            val tc_create_time: TextClock = findViewById(R.id.tc_create_time)
            noteBean.createTime = tc_create_time.text.toString()
            NoteUtils.getInstance().insertNote(noteBean) {
                finish()
            }
        }else{
            // Edit mode writes into the loaded bean. So it waits until the query has answered, and
            // stops if the query returned no note.
            if (!queryNote){
                GSToastUtils.showShort("请稍后再试")
                return
            }
            if (noteBean==null){
                GSToastUtils.showShort("未知异常，请退出重试")
                return
            }
            noteBean!!.title = et_title.text.toString()
            noteBean!!.content = et_content.text.toString()
            val tc_create_time: TextClock = findViewById(R.id.tc_create_time)
            // Editing also replaces the stored time with the clock's current text, so an edited
            // note shows the time of its last save.
            noteBean!!.createTime = tc_create_time.text.toString()
            NoteUtils.getInstance().updateNote(noteBean!!) {
                finish()
            }
        }
    }
}
