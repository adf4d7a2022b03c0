/*
 * Binds GSColumnListBean.Data rows into item_ring. The play button's label follows the bean's
 * playing flag, so the host must change the flag and refresh the row for the label to change. Play
 * and set taps go to the one listener given to setButtonListener; with none set, taps do nothing.
 */
package com.jp.wifi.lightspeed.ui.ring

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.wifi.lightspeed.R

/** Rings with their title and singer, a play/pause button and a set button; the hot and search lists use it too. */
open class GSRingListAdapter : BaseQuickAdapter<GSColumnListBean.Data, BaseViewHolder>(R.layout.item_ring) {
    private var listener: Linstener? = null

    fun setButtonListener(listener: Linstener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: GSColumnListBean.Data) {
        holder.setText(R.id.tv_ring_title, item.title)
            .setText(R.id.tv_ring_singer, item.singer)
            .setText(R.id.tv_ring_play, if (item.playing) "暂停" else "播放")
        // The position is looked up when tapped, not when bound, so it stays right after items
        // move. getItemPosition gives -1 for a bean no longer in the list.
        holder.getView<android.view.View>(R.id.tv_ring_play).setOnClickListener { listener?.onPlay(getItemPosition(item), item) }
        holder.getView<android.view.View>(R.id.tv_ring_set).setOnClickListener { listener?.onSet(item) }
    }

    interface Linstener {
        fun onPlay(position: Int, bean: GSColumnListBean.Data)
        fun onSet(bean: GSColumnListBean.Data)
    }
}
