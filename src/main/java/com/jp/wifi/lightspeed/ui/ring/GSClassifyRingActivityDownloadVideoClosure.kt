package com.jp.wifi.lightspeed.ui.ring

import class_.const_.abstract_.abstract_.break_.class__2
import class_.const_.abstract_.abstract_.break_.continue__2

import com.jp.wifi.lightspeed.util.GSLogUtils
import com.jp.wifi.lightspeed.util.GSThreadUtils

class GSClassifyRingActivityDownloadVideoClosure constructor(val activity: GSClassifyRingActivity) :
    continue__2 {
    override fun onAlreadyDownload() {
        GSLogUtils.d("download onAlreadyDownload")
        activity.toRing()
    }

    override fun onCancel(downloadTask: class__2?) {
        GSLogUtils.d("download onCancel")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnCancelClosure1x1(this))

    }

    override fun onCompleted(downloadTask: class__2?) {
        GSLogUtils.d("download onCompleted")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnCompletedClosure1x1(this))

    }

    override fun onDownloading(downloadTask: class__2?) {
        GSLogUtils.d("download onDownloading")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnDownloadingClosure1x1(this,downloadTask))

    }


    override fun onError(downloadTask: class__2?, i: Int) {
        GSLogUtils.d("download onError")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnErrorClosure1x1(this))
    }

    override fun onPause(downloadTask: class__2?) {
        GSLogUtils.d("download onPause")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnPauseClosure1x1(this))
    }

    override fun onPrepare(downloadTask: class__2?) {
        GSLogUtils.d("download onPrepare")
    }

    override fun onStart(downloadTask: class__2?) {
        GSLogUtils.d("download onStart")
        GSThreadUtils.runOnUiThread(GSClassifyRingActivityDownloadVideoOnStartClosure1x1(this))
    }
}
