/*
 * Binds each GSFinishBean's pos text into the item_finish row. Only item type 0 is registered, and
 * BaseMultiItemQuickAdapter picks the layout by each bean's item type.
 */
package com.jp.wifi.lightspeed.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.bean.GSFinishBean

/** The recommendations under a check's result. */
class GSFinishAdapter(data: MutableList<GSFinishBean>) : BaseMultiItemQuickAdapter<GSFinishBean, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_finish)
        // Taps on tv_clean_app reach the adapter's item-child click listener, not its item click
        // listener.
        addChildClickViewIds(R.id.tv_clean_app)
    }

    override fun convert(holder: BaseViewHolder, item: GSFinishBean) {
        holder.setText(R.id.tv_finish_item, item.pos)
    }
}
