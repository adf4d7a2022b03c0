/*
 * Hides the download progress panel when the download is cancelled, using the activity held by the
 * download closure.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.view.View
import android.widget.LinearLayout

import com.jp.wifi.lightspeed.R

class GSClassifyRingActivityDownloadVideoOnCancelClosure(private val callback: GSClassifyRingActivityDownloadVideoClosure) : Runnable {

    override fun run() {
        callback.activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
    }
}
