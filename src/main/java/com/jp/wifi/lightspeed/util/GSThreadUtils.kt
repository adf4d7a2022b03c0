/*
 * Runs a task on the main thread: inline if already on it, otherwise posted.
 */
package com.jp.wifi.lightspeed.util

import android.os.Handler
import android.os.Looper

object GSThreadUtils {
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
    }
}
