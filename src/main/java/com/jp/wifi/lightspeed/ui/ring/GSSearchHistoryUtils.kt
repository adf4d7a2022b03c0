package com.jp.wifi.lightspeed.ui.ring

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jp.wifi.lightspeed.util.GSMmkvUtil

/** The ring searches, oldest first, each keyword once, at most 10. */
class GSSearchHistoryUtils {
    private val key = "ring_search_history"

    /** A fresh list each time, oldest first. */
    val historyList: List<String>
        get() {
            val json = GSMmkvUtil.getString(key)
            if (json.isEmpty()) return ArrayList()
            return Gson().fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type) ?: ArrayList()
        }

    fun insertHistory(keyword: String) {
        val list = ArrayList(historyList)
        list.remove(keyword)
        list.add(keyword)
        while (list.size > 10) list.removeAt(0)
        GSMmkvUtil.set(key, Gson().toJson(list))
    }

    fun clear() {
        GSMmkvUtil.set(key, "")
    }
}
