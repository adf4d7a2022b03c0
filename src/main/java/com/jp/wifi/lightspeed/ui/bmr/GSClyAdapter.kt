/*
 * Displays each string in the list as the text of one row built from the gs_ydw_tv12 layout.
 */
package com.jp.wifi.lightspeed.ui.bmr

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.wifi.lightspeed.R

class GSClyAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.gs_ydw_tv12) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_unit, item)
    }

}
