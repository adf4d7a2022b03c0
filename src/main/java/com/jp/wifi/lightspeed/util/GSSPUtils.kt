/*
 * Wraps one private SharedPreferences file, picked by name, with typed reads and writes. Each
 * getInstance call makes a new wrapper, and wrappers built with the same name share storage.
 */
package com.jp.wifi.lightspeed.util

import android.content.Context
import android.content.SharedPreferences
import com.jp.wifi.lightspeed.app.GSMyApplication

class GSSPUtils private constructor(private val prefs: SharedPreferences) {

    companion object {
        @JvmStatic
        fun getInstance(): GSSPUtils = getInstance("spUtils")

        @JvmStatic
        fun getInstance(spName: String): GSSPUtils =
            GSSPUtils(GSMyApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE))
    }

    /**
     * A missing key reads as the empty string, never null.
     */
    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    /**
     * A missing key reads as -1.
     */
    fun getLong(key: String): Long = prefs.getLong(key, -1L)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun put(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
