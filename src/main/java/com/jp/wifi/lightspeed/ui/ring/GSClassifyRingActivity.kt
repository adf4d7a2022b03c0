/*
 * Lists ringtone audio for one category, previews items through a single MediaPlayer, and leads
 * the user from download to setting the default ring. initView reads the "subid" and "name" extras
 * and builds the lists. initData then calls toGetData, which checks connectivity and loads either
 * sub-categories (when name is "分类") or the ring list, both through getAccountInfro with callback
 * objects. Picking an item stores it in mAudioBean. Setting a ring then runs storage permission,
 * download, the write-settings check and GSRingSetUtil in that order, and the completed-download
 * runnable calls toRing. mPosition and isPreparing tie the player state to the previewed row.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callshow.getAccountInfro
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import download.lib.core.engine.DownloadManager
import lib.permission.core.request.PermissionManager
import lib.permission.core.request.bean.Permission
import lib.permission.core.request.bean.Permissions
import lib.permission.core.request.callback.PermissionRequestListener

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.ui.web.WebHelperGS
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.isInternetAvailable
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.coroutines.Job

import java.io.IOException

class GSClassifyRingActivity : GSBaseActivity(), MediaPlayer.OnCompletionListener {
    //二级分类Id
    var subId: String? = null
    var name: String? = ""
    var cloumnSub: MutableList<GSColumnSutBean.Data.Col>? = null
    internal var columnMPSubAdapter: GSColumnSubAdapter? = null
    /**
     * Page counter for list loads: pull-to-refresh sets it to 0 and each load-more adds 1, so
     * after a refresh and two load-mores it is 2.
     */
    var from = 0
    var columnList = mutableListOf<GSColumnListBean.Data>() //数据列表
    internal var ringListAdapter: GSRingListAdapter? = null

    internal var mMideaPlayer: MediaPlayer? = null
    /**
     * Index in columnList of the row being previewed, -1 when none. onCompletion indexes
     * columnList with it, so it must point at a valid row whenever playback ends or onPause stops
     * it.
     */
    var mPosition: Int = -1
    var mSubPosition: Int = 0
    /**
     * Tags the system write-settings screen so onActivityResult can tell its return apart from
     * other results.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10001
    /**
     * True from prepareAsync until the prepared callback. pause() checks it because MediaPlayer
     * cannot be paused while it is still preparing.
     */
    internal var isPreparing = false

    internal var columnJob: Job? = null
    internal var ringListJob: Job? = null

    //下载的 视频/音频
    internal var mAudioBean: GSColumnListBean.Data? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_classify_ring
    }

    override fun initData() {
        toGetData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        //设置布局跟随在系统信号栏下方，而不是覆盖
        val rlTopContent = findViewById<RelativeLayout>(R.id.rl_classify_top)
        GSStatusBarUtil.setPaddingSmart(this, rlTopContent)
        GSStatusBarUtil.darkMode(this, true)
        var intent = intent
        subId = intent.getStringExtra("subid")
        name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_title).text = name
        // The title "分类" switches this screen to category mode with a horizontal sub-category
        // strip. toGetData checks the same value to load sub-categories instead of the ring list.
        if (name == "分类") {
            findViewById<RecyclerView>(R.id.rcv_sub).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_sub).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            columnMPSubAdapter = GSColumnSubAdapter()
            findViewById<RecyclerView>(R.id.rcv_sub).adapter = columnMPSubAdapter
        } else {
            findViewById<RecyclerView>(R.id.rcv_sub).visibility = View.GONE
        }
        // One player per activity: play() reuses it through reset() and onDestroy releases it.
        mMideaPlayer = MediaPlayer()
        findViewById<RecyclerView>(R.id.rcv_video).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ringListAdapter = GSRingListAdapter()
        findViewById<RecyclerView>(R.id.rcv_video).adapter = ringListAdapter


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //重试按钮
        val tvTryAgain = findViewById<TextView>(R.id.tv_try_again)
        GSRxUtils.doubleClick(tvTryAgain, object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                // Passing true makes an offline retry show a toast as well as the no-network
                // panel.
                toGetData(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(@SuppressLint(
            "HandlerLeak"
        ) object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@GSClassifyRingActivity.from = 0
                toRefreshGetData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@GSClassifyRingActivity.from++
                toRefreshGetData()
            }
        })
    }


    /**
     * Shows either the list or the no-network panel, and hides ll_download in both branches.
     * isTryAgain defaults to false and is dereferenced with !!, so callers must not pass null.
     */
    private fun toGetData(isTryAgain: Boolean? = false) {
        if (isInternetAvailable()) {
            //有网络
            findViewById<ViewGroup>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (name == "分类") {
                getData()
            } else {
                toRefreshGetData()
            }
        } else {
            //无网络
            findViewById<ViewGroup>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (isTryAgain!!)
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Asks for external storage read and write. The download begins only when both are
        // granted; otherwise a warning dialog is shown.
        val rxPermissions = PermissionManager.getInstance()
        rxPermissions.requestPermissions(Permissions.build(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ), object : PermissionRequestListener {
            override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                downloadVideo()
            }

            override fun onPermissionDenied(deniedPermissions: Array<out Permission>?) {
                GSPermissionWarningDialog(this@GSClassifyRingActivity).show()
            }
        })
    }

    /**
     * Relies on mAudioBean having been set by toSettingCLorRing. Start, progress and outcome reach
     * the screen through the closure's runnables.
     */
    private fun downloadVideo() {
        DownloadManager.download(
            mAudioBean?.audiourl,
            GSClassifyRingActivityDownloadVideoClosure(this)
        )
    }

    private fun getData() {
        getAccountInfro(GSClassifyRingActivityGetDataClosure(this))
    }

    fun getDataList() {
        getAccountInfro(GSClassifyRingActivityGetDataListClosure(this))
    }

    /**
     * reset() returns the player to idle, so a new source can be set even during playback.
     * prepareAsync returns at once, and the prepared listener starts playback later. Only an
     * IOException from setDataSource is caught.
     */
    fun play(url: String) {
        try {
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(url)
            mMideaPlayer?.prepareAsync() // might take long! (for buffering, etc)
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this@GSClassifyRingActivity)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun pause() {
        // Returns early while preparing or when nothing is playing, so pause() reaches only a
        // started player.
        if (isPreparing()) return;
        if (!isPlaying()) return
        // 如果正在播放也暂停
        mMideaPlayer?.pause()
    }

    fun isPlaying(): Boolean {
        return mMideaPlayer != null && mMideaPlayer!!.isPlaying
    }

    private fun isPreparing(): Boolean {
        return mMideaPlayer != null && isPreparing
    }

    /**
     * Starts playback only if the activity is still resumed. Otherwise it runs onCompletion so the
     * row's playing flag is cleared, for example when the user leaves while the audio is
     * buffering.
     */
    private val mPreparedListener = MediaPlayer.OnPreparedListener { player ->
        isPreparing = false
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) mMideaPlayer?.start() else onCompletion(player)
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // Clears the playing flag of the row at mPosition and redraws the whole list.
        columnList[mPosition].playing = false
        ringListAdapter?.notifyDataSetChanged()
    }

    /**
     * Pauses, releases and nulls the player so isPlaying and isPreparing report false afterwards,
     * then cancels both load jobs before the base teardown.
     */
    override fun onDestroy() {
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
        columnJob?.cancel()
        ringListJob?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops a running preview and resets its row as if the audio had ended.
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }

    internal fun toRing() {
        toRequestRing()
    }

    private fun toRequestRing() {
        // Settings.System.canWrite exists from API 23. Without the permission, the system
        // write-settings screen for this package opens and the flow resumes in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flag: Boolean = android.provider.Settings.System.canWrite(this)
            if (!flag) {
                val intent =
                    Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + this.packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            } else {
                toSetRing()
            }
        }
    }

    private fun toSetRing() {
        GSRingSetUtil.setDefaultRing(
            this,
            mAudioBean?.audiourl,
            mAudioBean?.title,
            mAudioBean?.singer,
            object : GSRingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            // The decision rests on canWrite read again here, not on resultCode.
            val hasWriteSettings: Boolean = android.provider.Settings.System.canWrite(this)
            if (hasWriteSettings) {
                //修改成功
                toSetRing()
            } else {
                //修改失败
                toShowPermissionFail()
            }
        }
    }

    /**
     * Same connectivity check and panel switching as toGetData, without the toast, and it always
     * loads the ring list.
     */
    internal fun toRefreshGetData() {
        if (isInternetAvailable()) {
            //有网络
            findViewById<ViewGroup>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            getDataList()

        } else {
            //无网络
            findViewById<ViewGroup>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    /**
     * The parameter shadows the field, so this assignment is what makes the item visible to
     * downloadVideo, toSetRing and toSetSuccessDialog.
     */
    internal fun toSettingCLorRing(mAudioBean: GSColumnListBean.Data) {

        this.mAudioBean = mAudioBean

        val mDialog = GSRingSettingDialog(this, mAudioBean)
        mDialog.setButtonListener(object : GSRingSettingDialog.Linstener {
            override fun onSetCl() {
                // Opens an in-app web page with the item's id as the wno query value.
                WebHelperGS.showWeb2(
                    this@GSClassifyRingActivity,
                    "https://iring.diyring.cc/friend/YOUR_APP_ID?wno=" + mAudioBean.id,
                    "szcl"
                )
            }

            override fun onSetRing() {
                // Setting a ring starts with the storage permission request, which leads on to the
                // download and then the write-settings check.
                checkAndRequestPermission()
            }
        })
        mDialog.show()
    }

    /**
     * Shown when write-settings access is still missing after the user returns from the system
     * screen.
     */
    private fun toShowPermissionFail() {
        val dialog = GSSetTingShowDialog(this@GSClassifyRingActivity, 1)
        dialog.setSureListener(GSClassifyRingActivityToShowPermissionFailClosure())
        dialog.show()
    }

    private fun toSetSuccessDialog() {
        val dialog = GSSetTingShowDialog(this@GSClassifyRingActivity)
        dialog.setSureListener(object : GSSetTingShowDialog.Linstener {
            override fun onClick() {
                // Stores the local path of the downloaded audio under "CallShowRing" through
                // GSMmkvUtil.set, only once the user confirms the success dialog.
                GSMmkvUtil.set(
                    "CallShowRing",
                    DownloadManager.getFilePath(mAudioBean?.audiourl)
                )
            }

        })
        dialog.show()
    }
}
