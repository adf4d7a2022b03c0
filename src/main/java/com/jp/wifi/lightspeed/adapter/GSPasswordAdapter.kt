/*
 * Fills item_wifi_password rows from GSPasswordInfo. The copy-account, copy-password, edit and
 * delete views are registered as child-click views, so the host handles them through the adapter's
 * child-click listener.
 */
package com.jp.wifi.lightspeed.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.bean.GSPasswordInfo

/** The saved passwords: name, password, remarks and place, with copy, edit and delete buttons. */
class GSPasswordAdapter(activity: Activity) : BaseQuickAdapter<GSPasswordInfo, BaseViewHolder>(R.layout.item_wifi_password) {

    /**
     * Indexed by GSPasswordInfo.type, in that class's order from 0 to 3.
     */
    private val places = arrayOf("公司", "家庭", "商场", "其他")

    init {
        addChildClickViewIds(R.id.tv_copy_account, R.id.tv_copy_pass, R.id.iv_edit, R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: GSPasswordInfo) {
        holder.setText(R.id.tv_item_name, item.name)
            .setText(R.id.tv_item_password, item.password)
            .setText(R.id.tv_item_remarks, item.remarks)
            .setText(R.id.tv_item_type, places.getOrNull(item.type ?: -1) ?: "")
    }
}
