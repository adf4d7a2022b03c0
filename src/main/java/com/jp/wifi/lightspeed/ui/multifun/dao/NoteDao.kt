/*
 * Suspend Room queries over the note table. queryTopAll returns notes with the given isTop value,
 * sorted descending by comparing createTime as text, and insertNote returns the new row id.
 */
package com.jp.wifi.lightspeed.ui.multifun.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface NoteDao {
    //置顶查询
    @Query("select * from note  where isTop = :isTop ORDER BY createTime DESC")
    suspend fun queryTopAll(isTop: Boolean): List<NoteBean>

    //查
    @Query("select * from note where Id = :id")
    suspend fun queryNote(id: Int): NoteBean

    //增
    @Insert
    suspend fun insertNote(user: NoteBean): Long

    //删
    @Delete
    suspend fun deleteNote(user: NoteBean)

    //改
    @Update
    suspend fun updateNote(user: NoteBean)
}
