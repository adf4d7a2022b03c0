/*
 * Binds a list of GSNetSpeedBean records to rows built from R.layout.item_net_speed_h through
 * BaseQuickAdapter, copying each record's time, down, up and nds strings into the row's text
 * views.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.wifi.lightspeed.R

class GSNetSpeedHistoryAdapter(val activity: Activity) :
    BaseQuickAdapter<GSNetSpeedBean, BaseViewHolder>(R.layout.item_net_speed_h) {
    /**
     * Called once per row; wifiName and deviceName are not shown in the row.
     */
    override fun convert(holder: BaseViewHolder, item: GSNetSpeedBean) {
        holder.setText(R.id.tv_create_time, item.createTime)
        holder.setText(R.id.tv_down_speed, item.downSpeed)
        holder.setText(R.id.tv_up_speed, item.upSpeed)
        holder.setText(R.id.tv_nds, item.nds)
    }
}
