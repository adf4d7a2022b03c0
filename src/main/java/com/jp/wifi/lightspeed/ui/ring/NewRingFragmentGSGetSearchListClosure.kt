/*
 * Loads one page of ringtone search results for the hosting fragment and shows them in its search
 * list, running as a no-argument callback. The coroutine reads the stored key, sends the
 * fragment's search text and page offset to the search service, then updates the refresh layout,
 * the list and the empty-result message. It writes the fragment's searchList, searchJob, type and
 * mSearchPosition fields, so those fields are shared between this class and the fragment.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSLogUtils
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * 加载搜索铃声列表
 */
class NewRingFragmentGSGetSearchListClosure(private val fragment:NewRingFragmentGS) : Function0<Unit> {
    override fun invoke() {
        // Calling the instance runs the whole load, so the fragment can pass this object anywhere
        // a Function0 is expected.
        loadSearchList()
    }
    private fun loadSearchList() {
        val ak = GSMmkvUtil.getString("callshow_ak")
        // With no stored key, no request is made and searchJob keeps its old value.
        if (!ak.isNullOrEmpty()) {
            // The job is kept on the fragment, and the Main dispatcher keeps every view change in
            // this block on the main thread.
            fragment.searchJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).apply {
                        layoutManager = LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, false)
                    }
                    val map = HashMap<String, Any>()
                    map["a"] = GSMmkvUtil.getString("callshow_ak")
                    // A null searchContent throws here, and the catch below handles it like a
                    // failed request.
                    map["w"] = fragment.searchContent!!
                    // searchFrom is the paging offset, where 0 means a new search and any other
                    // value means load more, with a page size of 20.
                    map["px"] = fragment.searchFrom
                    map["ps"] = 20
                    val tc = UUID.randomUUID().toString()
                    // Removing the four dashes from the 36-character UUID leaves a 32-character
                    // random token.
                    map["tc"] = tc.replace("-", "")
                    val retrofit = GSRetrofitClient(4)
                    val searchList: GSColumnListBean = retrofit.service.getSearchLbList(map)
                    // The spinner is stopped before the result is checked, so it stops on empty
                    // results as well.
                    if (fragment.searchFrom == 0) {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                    } else {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                    }
                    // 如果无搜索到任何内容
                    if (fragment.searchFrom == 0 && searchList.data == null) {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
                        fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                        fragment.view!!.findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                        fragment.view!!.findViewById<TextView>(R.id.wss).text = "未搜索到" + fragment.searchContent + "铃声"
                        return@launch
                    }
                    GSLogUtils.e("get search list " + searchList.data?.size)
                    // A page of fewer than 20 items is taken as the last one, so 13 results turn
                    // load-more off while exactly 20 leave it on.
                    if (searchList.data!!.size < 20) {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(false)
                    } else {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)
                    }
                    // The first page replaces the list, and later pages are appended before the
                    // whole list is handed back to the adapter.
                    if (fragment.searchFrom == 0) {
                        fragment.searchList = searchList.data as MutableList<GSColumnListBean.Data>
                        fragment.newSearchAdapter?.setNewInstance(fragment.searchList)
                    } else {
                        fragment.searchList.addAll(searchList.data as MutableList<GSColumnListBean.Data>)
                        fragment.newSearchAdapter?.setList(fragment.searchList)
                    }
                    // The button listener is registered again after every load.
                    fragment.newSearchAdapter?.setButtonListener(object : GSNewSearchAdapter.Linstener {
                        override fun onSet(dataBean: GSColumnListBean.Data) {
                            fragment.toSettingCLorRing(dataBean)
                        }

                        override fun onPlay(
                            position: Int,
                            item: GSColumnListBean.Data
                        ) {
                            // Tapping the row that is already playing pauses playback and clears
                            // every playing flag.
                            if (fragment.isPlaying && fragment.mSearchPosition == position) {
                                fragment.pause()
                                fragment.searchList.forEach { it.playing = false }
                                fragment.newSearchAdapter?.notifyDataSetChanged()
                            } else {
                                fragment.type = 1
                                fragment.play(fragment.searchList[position].audiourl)
                                // Only the item whose id matches the tapped row is marked as
                                // playing.
                                fragment.searchList.forEach {
                                    it.playing = it.id == fragment.searchList[position].id
                                }
                                fragment.newSearchAdapter?.notifyDataSetChanged()
                                // The hot and new lists are cleared so that only one row across
                                // the three lists shows as playing.
                                fragment.ringHotList.forEach { it.playing = false }
                                fragment.hotRingAdapter?.notifyDataSetChanged()
                                fragment.ringNewList.forEach { it.playing = false }
                                fragment.ringListAdapter?.notifyDataSetChanged()
                            }
                            // The position is stored in both branches, so the next tap can be
                            // compared with it.
                            fragment.mSearchPosition = position
                        }
                    })
                } catch (e: Exception) {
                    // The spinner is stopped the same way as on success before the error is passed
                    // to the fragment.
                    if (fragment.searchFrom == 0) {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                    } else {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                    }
                    fragment.toException(e)
                }
            }
        }
    }
}
