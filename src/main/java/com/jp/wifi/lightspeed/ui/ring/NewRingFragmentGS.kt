/*
 * Drives the ringtone tab. Loads go through getAccountInfro with closure objects that are given
 * this fragment, and onDestroy cancels the job fields. The new, hot and search lists share one
 * MediaPlayer: type and the three position fields say which row is marked playing, and
 * onCompletion clears that row's flag. Setting a ringtone runs from the settings dialog through
 * storage permission, download and the write-settings grant to GSRingSetUtil.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callshow.getAccountInfro
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseFragment
import com.jp.wifi.lightspeed.ui.web.WebHelperGS
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.isInternetAvailable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import download.lib.core.engine.DownloadManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import lib.permission.core.request.PermissionManager
import lib.permission.core.request.bean.Permission
import lib.permission.core.request.bean.Permissions
import lib.permission.core.request.callback.PermissionRequestListener
import java.io.IOException

/** The ringtone tab: banner, entries, hot and new rings, and search with hot words and history. */
class NewRingFragmentGS : GSBaseFragment(), MediaPlayer.OnCompletionListener {
    /**
     * Jobs for the fragment's loads; onDestroy cancels each one that is set, and toException
     * ignores a CancellationException.
     */
    internal var columnJob: Job? = null
    internal var hotListJob: Job? = null
    internal var searchJob: Job? = null
    internal var hotWordJob: Job? = null
    internal var newListJob: Job? = null

    var bannerlist: List<GSColumnSutBean.Data.Col> = listOf()
    /**
     * getDataList does nothing until both subNewId and subHotId are set; subDYId and subLXId go to
     * the entry buttons' openColumn even while still null.
     */
    var subNewId: String? = null
    var subHotId: String? = null
    var subDYId: String? = null
    var subLXId: String? = null

    /**
     * Page indexes for the main lists and for the search results: a refresh resets the index to 0,
     * and a load-more adds one before reloading.
     */
    var from = 0
    var searchFrom = 0
    var searchContent: String? = null
    var status: String? = null
    /**
     * Which list owns the playing row: 0 new, 1 search, 2 hot. A position of -1, or any stale
     * index, makes getOrNull return null, so onCompletion then changes nothing.
     */
    var type = 0
    var mNewPosition = -1
    var mHotPosition = -1
    var mSearchPosition = -1

    var ringNewList: MutableList<GSColumnListBean.Data> = mutableListOf()
    var ringHotList: MutableList<GSColumnListBean.Data> = mutableListOf()
    var searchList: MutableList<GSColumnListBean.Data> = mutableListOf()

    var ringListAdapter: GSRingListAdapter? = null
    var hotRingAdapter: GSHotRingAdapter? = null
    var newSearchAdapter: GSNewSearchAdapter? = null
    var searchMPHistoryAdapter: GSSearchHistoryAdapter? = null
    var searchHistoryUtils: GSSearchHistoryUtils? = null
    private var bannerAdapter: GSColumnSubAdapter? = null

    internal var mMediaPlayer: MediaPlayer? = null
    /**
     * True between prepareAsync and onPrepared; pause skips the player while it is set, because
     * pausing a player that is still preparing is not a valid state change.
     */
    internal var isPreparing = false
    internal var mAudioBean: GSColumnListBean.Data? = null
    private val REQUEST_CODE_GENERAL_SET_RING = 10001

    val isPlaying: Boolean get() = mMediaPlayer?.isPlaying == true

    override fun setLayoutResId(): Int = R.layout.fragment_new_ring

    /**
     * Adapters, the history store and the player are created here, and GSBaseFragment runs this
     * before initData, so the !! uses and the loads started by toGetData find them set.
     */
    override fun initView() {
        val root = requireView()
        ringListAdapter = GSRingListAdapter()
        hotRingAdapter = GSHotRingAdapter()
        newSearchAdapter = GSNewSearchAdapter()
        searchMPHistoryAdapter = GSSearchHistoryAdapter()
        bannerAdapter = GSColumnSubAdapter()
        searchHistoryUtils = GSSearchHistoryUtils()
        list(R.id.rv_ring_new).adapter = ringListAdapter
        list(R.id.rv_ring_hot).adapter = hotRingAdapter
        list(R.id.re_ring_sslb).adapter = newSearchAdapter
        list(R.id.re_ring_ssls).adapter = searchMPHistoryAdapter
        list(R.id.rv_banner, LinearLayoutManager.HORIZONTAL).adapter = bannerAdapter
        mMediaPlayer = MediaPlayer()

        // yc1 holds the main lists; both refresh and load-more reload through getDataList with the
        // updated page index.
        root.findViewById<SmartRefreshLayout>(R.id.yc1).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                getDataList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from++
                getDataList()
            }
        })
        root.findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchFrom = 0
                getSearchList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchFrom++
                getSearchList()
            }
        })
        // Banner positions index bannerlist, so the adapter's data must be kept in step with it,
        // which initBanner does.
        bannerAdapter!!.setOnItemClickListener { _, _, position -> openColumn(bannerlist[position].id, bannerlist[position].name) }
        searchMPHistoryAdapter!!.setOnItemClickListener { _, _, position -> search(searchMPHistoryAdapter!!.data[position]) }
        root.findViewById<View>(R.id.tv_entry_fl).setOnClickListener { openColumn("324821", "分类") }
        root.findViewById<View>(R.id.tv_entry_dy).setOnClickListener { openColumn(subDYId, "抖音") }
        root.findViewById<View>(R.id.tv_entry_lx).setOnClickListener { openColumn(subLXId, "流行") }
        root.findViewById<EditText>(R.id.ring_r).setOnClickListener { showSearchPane(true) }
        // Returning true consumes every editor action, but only the search key starts a search.
        root.findViewById<EditText>(R.id.ring_r).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString())
            true
        }
        root.findViewById<View>(R.id.tv_search).setOnClickListener {
            search(root.findViewById<EditText>(R.id.ring_r).text.toString())
        }
        // Cancel stops any preview and clears its row before hiding the keyboard and returning to
        // the main lists.
        root.findViewById<View>(R.id.tv_search_cancel).setOnClickListener {
            if (isPlaying) {
                pause()
                onCompletion(mMediaPlayer)
            }
            toHideSoft()
            showSearchPane(false)
        }
        root.findViewById<View>(R.id.tv_clear_history).setOnClickListener {
            searchHistoryUtils!!.clear()
            showHistory()
        }
        // The retry button ignores clicks within a second of the last one; a retry that is still
        // offline shows the toast.
        GSRxUtils.doubleClick(root.findViewById(R.id.tv_try_again), object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })
        showHistory()
    }

    override fun initData() {
        toGetData(false)
    }

    private fun list(id: Int, orientation: Int = LinearLayoutManager.VERTICAL): RecyclerView =
        requireView().findViewById<RecyclerView>(id).apply { layoutManager = LinearLayoutManager(requireContext(), orientation, false) }

    /**
     * Shows the content or the no-network panel based on current connectivity. Only a retry shows
     * the toast, so a first load on an offline device shows the panel silently. Returns at once
     * once the view is gone.
     */
    private fun toGetData(isTryAgain: Boolean) {
        val root = view ?: return
        if (isInternetAvailable()) {
            root.findViewById<View>(R.id.ll_ring_content).visibility = View.VISIBLE
            root.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            root.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            getData()
            getRmssList()
        } else {
            root.findViewById<View>(R.id.ll_ring_content).visibility = View.GONE
            root.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            root.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (isTryAgain) Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openColumn(id: String?, name: String) {
        startActivity(Intent(requireContext(), GSClassifyRingActivity::class.java).putExtra("subid", id).putExtra("name", name))
    }

    /**
     * Opening the pane shows the suggestions (hot words and history) and hides old results;
     * closing it hides the whole pane and shows yc1 again.
     */
    private fun showSearchPane(search: Boolean) {
        val root = requireView()
        root.findViewById<View>(R.id.yc1).visibility = if (search) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.ll_ring_search).visibility = if (search) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.ll_search_suggest).visibility = View.VISIBLE
        root.findViewById<View>(R.id.refreshLayout2).visibility = View.GONE
    }

    /**
     * The store keeps the oldest search first, so the list is reversed to put the newest on top;
     * ll_no_search_history is visible only while history exists.
     */
    private fun showHistory() {
        val list = searchHistoryUtils!!.historyList
        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        searchMPHistoryAdapter!!.setNewInstance(list.reversed().toMutableList())
    }

    /**
     * Blank input only gets a toast. Otherwise the trimmed keyword is echoed in the box and
     * stored, moving a repeat to newest. Any preview is stopped, and results reload from page 0.
     * For example, "  rain " is searched and stored as "rain".
     */
    private fun search(keyword: String) {
        val text = keyword.trim()
        if (text.isEmpty()) {
            Toast.makeText(requireContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show()
            return
        }
        searchContent = text
        requireView().findViewById<EditText>(R.id.ring_r).setText(text)
        searchHistoryUtils!!.insertHistory(text)
        showHistory()
        status = "search"
        toHideSoft()
        if (isPlaying) {
            pause()
            onCompletion(mMediaPlayer)
        }
        toRefreshSearchData()
    }

    internal fun initBanner() {
        bannerAdapter?.setNewInstance(bannerlist.toMutableList())
    }

    private fun getData() = getAccountInfro(NewRingFragmentGSGetDataClosure(this))

    /**
     * Until both column ids are known, a refresh or load-more loads nothing.
     */
    fun getDataList() {
        if (subNewId == null || subHotId == null) return
        getAccountInfro(NewRingFragmentGSGetDataListClosure(this))
    }

    private fun getRmssList() = getAccountInfro(NewRingFragmentGSGetRmssListClosure(this))

    private fun getSearchList() = getAccountInfro(NewRingFragmentGSGetSearchListClosure(this))

    /**
     * A failed load swaps the content for the no-network panel. A CancellationException, or a call
     * after the view is gone, leaves the screen as it is.
     */
    internal fun toException(e: Exception) {
        val root = view ?: return
        if (e is CancellationException) return
        root.findViewById<View>(R.id.ll_ring_content).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
    }

    internal fun toHideSoft() {
        val input = requireView().findViewById<EditText>(R.id.ring_r)
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(input.windowToken, 0)
        input.clearFocus()
    }

    /**
     * When offline, this reaches the no-network panel through toException. When online, it shows
     * the results list, hides wss and restarts search paging at 0.
     */
    internal fun toRefreshSearchData() {
        val root = requireView()
        if (!isInternetAvailable()) {
            toException(IOException("no network"))
            return
        }
        root.findViewById<View>(R.id.yc1).visibility = View.GONE
        root.findViewById<View>(R.id.ll_ring_search).visibility = View.VISIBLE
        root.findViewById<View>(R.id.ll_search_suggest).visibility = View.GONE
        root.findViewById<View>(R.id.refreshLayout2).visibility = View.VISIBLE
        root.findViewById<View>(R.id.re_ring_sslb).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.wss).visibility = View.GONE
        searchFrom = 0
        getSearchList()
    }

    /**
     * The ring is kept in mAudioBean, which the download, ringtone and success steps read later.
     * The dialog either opens the web page for this ring's id or starts the permission chain.
     */
    internal fun toSettingCLorRing(bean: GSColumnListBean.Data) {
        mAudioBean = bean
        val dialog = GSRingSettingDialog(requireActivity(), bean)
        dialog.setButtonListener(object : GSRingSettingDialog.Linstener {
            override fun onSetCl() {
                WebHelperGS.showWeb2(requireActivity(), "https://iring.diyring.cc/friend/YOUR_APP_ID?wno=" + bean.id, "szcl")
            }

            override fun onSetRing() {
                checkAndRequestPermission()
            }
        })
        dialog.show()
    }

    /**
     * Storage permission must be granted before the download; a denial shows the warning dialog
     * and ends the chain.
     */
    private fun checkAndRequestPermission() {
        PermissionManager.getInstance().requestPermissions(
            Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            object : PermissionRequestListener {
                override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                    downloadVideo()
                }

                override fun onPermissionDenied(deniedPermissions: Array<out Permission>?) {
                    GSPermissionWarningDialog(requireActivity()).show()
                }
            })
    }

    private fun downloadVideo() = DownloadManager.download(mAudioBean?.audiourl, NewRingFragmentGSDownloadVideoClosure(this))

    /**
     * From M on, changing the default ringtone needs the write-settings grant, so the system
     * screen opens and its result returns through onActivityResult; on older versions the ringtone
     * is set at once.
     */
    internal fun toRing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(requireContext())) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + requireContext().packageName)
            startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
        } else {
            toSetRing()
        }
    }

    private fun toSetRing() {
        GSRingSetUtil.setDefaultRing(requireContext(), mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer,
            object : GSRingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            })
    }

    /**
     * The result code is not used; canWrite is checked again because the user can leave the screen
     * without granting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(requireContext())) toSetRing() else toShowPermissionFail()
        }
    }

    private fun toShowPermissionFail() {
        val dialog = GSSetTingShowDialog(requireActivity(), 1)
        dialog.setSureListener(NewRingFragmentGSToShowPermissionFailClosure())
        dialog.show()
    }

    /**
     * Confirming the success dialog stores the downloaded file's path under CallShowRing.
     */
    private fun toSetSuccessDialog() {
        val dialog = GSSetTingShowDialog(requireActivity())
        dialog.setSureListener(object : GSSetTingShowDialog.Linstener {
            override fun onClick() {
                GSMmkvUtil.set("CallShowRing", DownloadManager.getFilePath(mAudioBean?.audiourl))
            }
        })
        dialog.show()
    }

    /**
     * Resets the player for the new url and prepares it asynchronously. When ready, it starts only
     * if the fragment is resumed and shown; otherwise onCompletion clears the row's flag. An
     * IOException from setDataSource is only logged and leaves isPreparing unchanged.
     */
    fun play(url: String) {
        try {
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(url)
            mMediaPlayer?.prepareAsync()
            isPreparing = true
            mMediaPlayer?.setOnPreparedListener {
                isPreparing = false
                if (isResumed && !isHidden) it.start() else onCompletion(it)
            }
            mMediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun pause() {
        if (isPreparing || !isPlaying) return
        mMediaPlayer?.pause()
    }

    /**
     * Clears the flag only on the row named by type and its position, then refreshes all three
     * adapters.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        when (type) {
            0 -> ringNewList.getOrNull(mNewPosition)?.playing = false
            1 -> searchList.getOrNull(mSearchPosition)?.playing = false
            2 -> ringHotList.getOrNull(mHotPosition)?.playing = false
        }
        ringListAdapter?.notifyDataSetChanged()
        newSearchAdapter?.notifyDataSetChanged()
        hotRingAdapter?.notifyDataSetChanged()
    }

    /**
     * Hiding the tab stops the preview and clears its row, as onPause and the search cancel button
     * also do.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden && isPlaying) {
            pause()
            onCompletion(mMediaPlayer)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isPlaying) {
            pause()
            onCompletion(mMediaPlayer)
        }
    }

    /**
     * Cancels the loads first, then releases the player and nulls it, so later ?. calls on it do
     * nothing.
     */
    override fun onDestroy() {
        listOf(columnJob, hotListJob, searchJob, hotWordJob, newListJob).forEach { it?.cancel() }
        mMediaPlayer?.release()
        mMediaPlayer = null
        super.onDestroy()
    }
}
