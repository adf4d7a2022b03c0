/*
 * Binds each note to a swipeable list row, filling in the title, content and time, and setting the
 * pin button's label from the note's top flag. The delete, edit and pin views are registered so
 * that taps on them reach the host's child-click listener.
 */
package com.jp.wifi.lightspeed.ui.multifun.note

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.multifun.dao.NoteBean

class NoteListAdapter(private val activity: Activity) :
    BaseQuickAdapter<NoteBean,BaseViewHolder>(R.layout.item_note){

    init {
        addChildClickViewIds(R.id.tv_delete,R.id.iv_edit,R.id.tv_top)
    }

    override fun convert(holder: BaseViewHolder, item: NoteBean) {
        holder.setText(R.id.tv_title,item.title)
        holder.setText(R.id.tv_content,item.content)
        holder.setText(R.id.tv_time,item.createTime)
        if(item.isTop) {
            holder.setText(R.id.tv_top,"取消置顶")
        }else {
            holder.setText(R.id.tv_top,"置顶")
        }
        val item_bun_swipeRevealLayout: SwipeRevealLayout = holder.getView(R.id.swipe_reveal_layout)
        // Rows are recycled, so closing the row on every bind stops a row left swiped open from
        // showing the next note with its actions already revealed.
        item_bun_swipeRevealLayout.close(true)
    }
}
