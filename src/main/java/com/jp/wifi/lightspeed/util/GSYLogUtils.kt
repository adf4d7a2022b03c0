/*
 * Writes error-level logcat messages under the single tag GSYLog.
 */
package com.jp.wifi.lightspeed.util

import android.util.Log

object GSYLogUtils {
    fun e(msg: String) {
        Log.e("GSYLog", msg)
    }
}
