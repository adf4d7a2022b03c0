package com.jp.wifi.lightspeed.ui.ring

import android.widget.TextView

import class_.const_.abstract_.abstract_.break_.class__2

import com.jp.wifi.lightspeed.R

class GSClassifyRingActivityDownloadVideoOnDownloadingClosure1x1(private val callback: GSClassifyRingActivityDownloadVideoClosure, private val downloadTask: class__2?) : Runnable {

    override fun run() {
        callback.activity.findViewById<TextView>(R.id.tv_load_percent).text = "${downloadTask?.class__4()?.toInt()}%"
    }
}
