/*
 * Writes debug and error messages to Logcat under the single tag "GSLog".
 */
package com.jp.wifi.lightspeed.util

import android.util.Log

object GSLogUtils {
    private const val TAG = "GSLog"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
