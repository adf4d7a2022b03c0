/*
 * Drives the fragment's download panel from download engine callbacks. Start shows ll_download,
 * each progress callback writes the percent into tv_load_percent, and cancel, pause, error and
 * completion hide the panel again. Completion and an already-downloaded result both hand over to
 * toRing. View work is posted through GSThreadUtils.runOnUiThread and reads fragment.view, so
 * callbacks that arrive after the view is gone change nothing.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import download.lib.core.engine.task.DownloadListener
import download.lib.core.engine.task.DownloadTask
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.util.GSLogUtils
import com.jp.wifi.lightspeed.util.GSThreadUtils
import com.jp.wifi.lightspeed.util.isInternetAvailable

/**
 * 自定义DownloadListener
 */
class NewRingFragmentGSDownloadVideoClosure(private val fragment: NewRingFragmentGS) : DownloadListener {


    /**
     * Runs toRing on the calling thread, unlike the other callbacks, which post their work to the
     * UI thread.
     */
    override fun onAlreadyDownload() {
        GSLogUtils.d("download onAlreadyDownload")
        fragment.toRing()

    }

    override fun onCancel(task: DownloadTask?) {
        GSLogUtils.d("download onCancel")
        GSThreadUtils.runOnUiThread {
            // Returns from the posted block when the fragment has no view, for example after it
            // was destroyed while the download ran.
            val ll_download = fragment.view?.findViewById<LinearLayout>(R.id.ll_download) ?: return@runOnUiThread
            ll_download.visibility = View.GONE

        }
    }

    override fun onCompleted(task: DownloadTask?) {
        GSLogUtils.d("download onCompleted")
        GSThreadUtils.runOnUiThread {
            val ll_download = fragment.view?.findViewById<LinearLayout>(R.id.ll_download) ?: return@runOnUiThread
            ll_download.visibility = View.GONE
            // Reached only after the panel lookup succeeds, so toRing is skipped when the fragment
            // has no view.
            fragment.toRing()
        }
    }

    override fun onDownloading(
        task: DownloadTask?
    ) {
        GSLogUtils.d("download onDownloading")
        GSThreadUtils.runOnUiThread {
            val tv_load_percent = fragment.view?.findViewById<TextView>(R.id.tv_load_percent) ?: return@runOnUiThread
            // toInt truncates rather than rounds, so a progress of 42.9 shows as 42%.
            tv_load_percent.text = "${task?.progress?.toInt()}%"

        }
    }

    override fun onError(task: DownloadTask?, errorCode: Int) {
        GSLogUtils.d("download onError")
        GSThreadUtils.runOnUiThread {
            if (!isInternetAvailable()) {
                // With no context this return leaves the whole posted block, so the panel below is
                // not hidden either.
                Toast.makeText(fragment.context ?: return@runOnUiThread, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            val ll_download = fragment.view?.findViewById<LinearLayout>(R.id.ll_download) ?: return@runOnUiThread
            ll_download.visibility = View.GONE

        }
    }

    override fun onPause(task: DownloadTask?) {
        GSLogUtils.d("download onPause")
        GSThreadUtils.runOnUiThread {
            val ll_download = fragment.view?.findViewById<LinearLayout>(R.id.ll_download) ?: return@runOnUiThread
            ll_download.visibility = View.GONE

        }
    }

    override fun onPrepare(task: DownloadTask?) {
        GSLogUtils.d("download onPrepare")

    }

    override fun onStart(task: DownloadTask?) {
        GSLogUtils.d("download onStart")
        GSThreadUtils.runOnUiThread {
            val ll_download = fragment.view?.findViewById<LinearLayout>(R.id.ll_download) ?: return@runOnUiThread
            ll_download.visibility = View.VISIBLE

        }

    }

}
