package com.jp.wifi.lightspeed.util

import android.content.Context
import android.content.SharedPreferences
import com.jp.wifi.lightspeed.app.GSMyApplication

/**
 * The app's string key-value store, on SharedPreferences (MMKV's native library can't load on the JVM).
 */
object GSMmkvUtil {
    private val prefs: SharedPreferences
        get() = GSMyApplication.getContext().getSharedPreferences("mmkv_default", Context.MODE_PRIVATE)

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun set(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
