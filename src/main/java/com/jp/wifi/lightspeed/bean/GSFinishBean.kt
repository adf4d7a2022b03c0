/*
 * List entry for an adapter from the BaseRecyclerViewAdapterHelper library; the constructor fixes
 * the item type that picks its layout.
 */
package com.jp.wifi.lightspeed.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class GSFinishBean(override val itemType: Int) : MultiItemEntity {
    var itemId: Int? = null

    var pos: String? = null

    /**
     * Joins id and type with "==": itemId 3, type 1 gives "3==1"; an unset id prints "null==1".
     */
    override fun toString(): String {
        return "$itemId==$itemType"
    }
}
