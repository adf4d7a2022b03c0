/*
 * Binds each category tab's name and colours it by its selected flag. The adapter only reads the
 * flag, so code that changes the selection must also refresh the adapter before the colours
 * change.
 */
package com.jp.wifi.lightspeed.ui.ring

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.wifi.lightspeed.R

/** The category tabs; the chosen one is highlighted. */
class GSColumnSubAdapter : BaseQuickAdapter<GSColumnSutBean.Data.Col, BaseViewHolder>(R.layout.item_column_sub) {
    override fun convert(holder: BaseViewHolder, item: GSColumnSutBean.Data.Col) {
        holder.setText(R.id.tv_name, item.name)
            .setTextColor(R.id.tv_name, ContextCompat.getColor(context, if (item.selected) R.color.app_theme_primary else R.color.color_333333))
    }
}
