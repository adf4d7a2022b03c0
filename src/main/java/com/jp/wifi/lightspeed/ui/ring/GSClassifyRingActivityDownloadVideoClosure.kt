/*
 * Receives download callbacks for GSClassifyRingActivity and logs each one. Most callbacks build a
 * closure object from this listener and post it to the UI thread through
 * GSThreadUtils.runOnUiThread, so the closures can update views. onPrepare only logs.
 */
package com.jp.wifi.lightspeed.ui.ring

import download.lib.core.engine.task.DownloadTask
import download.lib.core.engine.task.DownloadListener

import com.jp.wifi.lightspeed.util.GSLogUtils
import com.jp.wifi.lightspeed.util.GSThreadUtils

class GSClassifyRingActivityDownloadVideoClosure constructor(val activity: GSClassifyRingActivity) :
    DownloadListener {
    /**
     * Unlike the other callbacks, this calls activity.toRing directly on whichever thread delivers
     * the callback, without posting to the UI thread.
     */
    override fun onAlreadyDownload() {
        GSLogUtils.d("download onAlreadyDownload")
        activity.toRing()
    }

    override fun onCancel(downloadTask: DownloadTask?) {
        GSLogUtils.d("download onCancel")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnCancelClosure(this))

    }

    override fun onCompleted(downloadTask: DownloadTask?) {
        GSLogUtils.d("download onCompleted")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnCompletedClosure(this))

    }

    override fun onDownloading(downloadTask: DownloadTask?) {
        GSLogUtils.d("download onDownloading")
        // This is the only closure that also receives the task itself; the others get just this
        // listener.
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnDownloadingClosure(this,downloadTask))

    }


    /**
     * The error code i is not passed on; the error closure gets only this listener.
     */
    override fun onError(downloadTask: DownloadTask?, i: Int) {
        GSLogUtils.d("download onError")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnErrorClosure(this))
    }

    override fun onPause(downloadTask: DownloadTask?) {
        GSLogUtils.d("download onPause")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnPauseClosure(this))
    }

    override fun onPrepare(downloadTask: DownloadTask?) {
        GSLogUtils.d("download onPrepare")
    }

    override fun onStart(downloadTask: DownloadTask?) {
        GSLogUtils.d("download onStart")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnStartClosure(this))
    }
}
