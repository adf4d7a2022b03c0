/*
 * Keeps the speed-test history as one JSON array string in MMKV under net_speed_history_list,
 * which every call reads or rewrites whole through Gson.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jp.wifi.lightspeed.util.GSMmkvUtil

object GSNetSpeedHistoryUtils {
    fun addNetSpeed(bean: GSNetSpeedBean) {
        var historyList = getHistoryList()
        // Caps the list at 20 with the newest first: when 20 are stored, the last and oldest entry
        // is dropped before the new one goes in at index 0.
        if (historyList.size >= 20) {
            historyList.removeAt(historyList.size - 1)
            historyList.add(0, bean)
        } else {
            historyList.add(0, bean)
        }
        GSMmkvUtil.set("net_speed_history_list", Gson().toJson(historyList))
    }

    fun getHistoryList(): MutableList<GSNetSpeedBean> {
        var listStr = GSMmkvUtil.getString("net_speed_history_list")
        // A missing or emptied key, as removeAll leaves it, gives a new empty list that callers
        // may add to.
        if (listStr == null || listStr.isEmpty()) {
            return ArrayList()
        }
        var list = Gson().fromJson<MutableList<GSNetSpeedBean>>(listStr,
            object : TypeToken<MutableList<GSNetSpeedBean?>?>() {}.type
        )
        return if (list != null && !list.isEmpty()) {
            list
        } else ArrayList()
    }

    fun removeAll() {
        GSMmkvUtil.set("net_speed_history_list", "")
    }
}
