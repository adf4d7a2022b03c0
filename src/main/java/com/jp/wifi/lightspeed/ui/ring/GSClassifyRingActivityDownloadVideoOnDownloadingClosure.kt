/*
 * Writes the task's progress into the percent label. toInt truncates, so 42.9 shows as 42%, and a
 * null task shows null%.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.widget.TextView

import download.lib.core.engine.task.DownloadTask

import com.jp.wifi.lightspeed.R

class GSClassifyRingActivityDownloadVideoOnDownloadingClosure(private val callback: GSClassifyRingActivityDownloadVideoClosure, private val downloadTask: DownloadTask?) : Runnable {

    override fun run() {
        callback.activity.findViewById<TextView>(R.id.tv_load_percent).text = "${downloadTask?.progress?.toInt()}%"
    }
}
