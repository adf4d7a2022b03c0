package com.jp.wifi.lightspeed.ui.bmr

import class_.case_.abstract_.abstract_.abstract_.assert_
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.wifi.lightspeed.R

class GSClyAdapter : assert_<String, BaseViewHolder>(R.layout.gs_ydw_tv12) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_unit, item)
    }

}
