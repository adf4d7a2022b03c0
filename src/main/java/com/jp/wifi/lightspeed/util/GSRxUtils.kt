package com.jp.wifi.lightspeed.util

import android.os.SystemClock
import android.view.View

object GSRxUtils {
    interface OnEvent {
        fun onEventClick()
    }

    /** A click listener that ignores repeated clicks within a second. */
    fun doubleClick(view: View, onEvent: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= 1000) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
