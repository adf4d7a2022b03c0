/*
 * Runs note database work (insert, update, delete, lookup by id, and a combined list) in
 * coroutines launched on the main dispatcher, reporting back through optional callbacks. One
 * shared object comes from getInstance, and each call fetches the DAO from a lazily resolved
 * database. Errors are caught: the callback still runs, with null where a result is expected, so
 * callers cannot tell failure from success.
 */
package com.jp.wifi.lightspeed.ui.multifun.note

import com.jp.wifi.lightspeed.ui.multifun.dao.AppDatabase
import com.jp.wifi.lightspeed.ui.multifun.dao.NoteBean
import com.jp.wifi.lightspeed.util.GSDateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections

class NoteUtils {
    /**
     * Resolved once on first use; if getInstance returns null, the lazy value stays null and later
     * DAO calls are skipped.
     */
    private val database: AppDatabase? by lazy {
        AppDatabase.getInstance()
    }

    fun deleteNote(bean: NoteBean, then: (() -> Unit)? = null) {
        // Each call builds a new scope tied to no lifecycle, so the work is never cancelled with
        // its caller.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                database?.NoteDao()?.deleteNote(bean)
                // Runs in both branches, so it only signals that the attempt ended.
                then?.invoke()
            } catch (e: Exception) {
                then?.invoke()
            }
        }
    }

    fun getTopList(then: ((List<NoteBean>?) -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The !! turns a missing database into an exception, so this method reports null
                // rather than an empty list.
                val topList = database?.NoteDao()!!.queryTopAll(true)
                val chooseList = database?.NoteDao()!!.queryTopAll(false)
                topList?.let {
                    // Parses createTime and compares right against left, giving newest-first
                    // order.
                    Collections.sort(topList
                    ) { lhs, rhs ->
                        val l = GSDateUtils.strToDate(
                            lhs.createTime,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                        val r = GSDateUtils.strToDate(
                            rhs.createTime,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                        r.compareTo(l)
                    }
                }

                chooseList?.let {
                    Collections.sort(chooseList
                    ) { lhs, rhs ->
                        val l = GSDateUtils.strToDate(
                            lhs.createTime,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                        val r = GSDateUtils.strToDate(
                            rhs.createTime,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                        r.compareTo(l)
                    }
                }

                // Pinned notes (true) are placed before unpinned ones, each group keeping its
                // sorted order.
                val listNoteBean = ArrayList<NoteBean>()
                if (topList != null && topList.size > 0) {
                    listNoteBean.addAll(topList)
                }
                if (chooseList != null && chooseList.size > 0) {
                    listNoteBean.addAll(chooseList)
                }
                // An empty list, not null, when neither query returns rows.
                then?.invoke(listNoteBean)
            } catch (e: java.lang.Exception) {
                then?.invoke(null)
            }
        }
    }

    fun insertNote(bean: NoteBean, then: (() -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                database?.NoteDao()?.insertNote(bean)
                then?.invoke()
            } catch (e: java.lang.Exception) {
                then?.invoke()
            }
        }
    }

    fun queryNote(id: Int, then: ((NoteBean?) -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val note = database?.NoteDao()?.queryNote(id)
                // Null when the database is missing or no note has this id.
                then?.invoke(note)
            } catch (e: java.lang.Exception) {
                then?.invoke(null)
            }
        }
    }

    fun updateNote(bean: NoteBean, then: (() -> Unit)? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                database?.NoteDao()?.updateNote(bean)
                then?.invoke()
            } catch (e: java.lang.Exception) {
                then?.invoke() }
        }
    }

    companion object {
        private var instance: NoteUtils? = null

        /**
         * Synchronized keeps the check and creation atomic, so concurrent callers get the same
         * instance.
         */
        @Synchronized
        fun getInstance(): NoteUtils {
            if (instance == null) {
                instance = NoteUtils()
            }
            return instance!!
        }
    }
}
