/*
 * On a download error, shows a long toast only when the device is offline, then hides the progress
 * panel in every case. An error while the connection works therefore ends without a message.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.util.isInternetAvailable

class GSClassifyRingActivityDownloadVideoOnErrorClosure(private val callback: GSClassifyRingActivityDownloadVideoClosure) : Runnable {

    override fun run() {
        if (!isInternetAvailable()) {
            Toast.makeText(callback.activity, "网络连接异常！", Toast.LENGTH_LONG).show()
        }
        callback.activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
    }

}
