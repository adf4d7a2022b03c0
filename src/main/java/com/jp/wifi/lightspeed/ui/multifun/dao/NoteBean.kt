/*
 * Room entity for a memo in table note; an id of 0 lets Room assign the key on insert, and isTop
 * is the flag NoteDao filters on.
 */
package com.jp.wifi.lightspeed.ui.multifun.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

// 备忘录
@Entity(tableName = NoteBean.TABLE_NAME)
class NoteBean(
    var title: String = "",//标题
    var createTime: String = "",//创建时间
    var content: String = "",//内容
    var isTop: Boolean = false,
    @PrimaryKey(autoGenerate = true) var id: Int = 0) {
    companion object {
        const val TABLE_NAME = "note"
    }
}
