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
class NewRingFragmentGSGetSearchListClosure(private val gs:NewRingFragmentGS) : Function0<Unit> {
    override fun invoke() {
        loadSearchList()
    }
    private fun loadSearchList() {
        val ak = GSMmkvUtil.getString("callshow_ak")
        if (!ak.isNullOrEmpty()) {
            gs.launch3 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    gs.view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).apply {
                        layoutManager = LinearLayoutManager(gs.requireContext(), LinearLayoutManager.VERTICAL, false)
                    }
                    val map = HashMap<String, Any>()
                    map["a"] = GSMmkvUtil.getString("callshow_ak")
                    map["w"] = gs.searchContent!!
                    map["px"] = gs.searchFrom
                    map["ps"] = 20
                    val tc = UUID.randomUUID().toString()
                    map["tc"] = tc.replace("-", "")
                    val retrofit = GSRetrofitClient(4)
                    val searchList: GSColumnListBean = retrofit.service.getSearchLbList(map)
                    if (gs.searchFrom == 0) {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                    } else {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                    }
                    // 如果无搜索到任何内容
                    if (gs.searchFrom == 0 && searchList.data == null) {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
                        gs.view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                        gs.view!!.findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                        gs.view!!.findViewById<TextView>(R.id.wss).text = "未搜索到" + gs.searchContent + "铃声"
                        return@launch
                    }
                    GSLogUtils.e("get search list " + searchList.data?.size)
                    if (searchList.data!!.size < 20) {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(false)
                    } else {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)
                    }
                    if (gs.searchFrom == 0) {
                        gs.searchList = searchList.data as MutableList<GSColumnListBean.Data>
                        gs.newSearchAdapter?.setNewInstance(gs.searchList)
                    } else {
                        gs.searchList.addAll(searchList.data as MutableList<GSColumnListBean.Data>)
                        gs.newSearchAdapter?.setList(gs.searchList)
                    }
                    gs.newSearchAdapter?.setButtonListener(object : GSNewSearchAdapter.Linstener {
                        override fun onSet(dataBean: GSColumnListBean.Data) {
                            gs.toSettingCLorRing(dataBean)
                        }

                        override fun onPlay(
                            position: Int,
                            item: GSColumnListBean.Data
                        ) {
                            if (gs.isPlaying && gs.mSearchPosition == position) {
                                gs.pause()
                                gs.searchList.forEach { it.playing = false }
                                gs.newSearchAdapter?.notifyDataSetChanged()
                            } else {
                                gs.type = 1
                                gs.play(gs.searchList[position].audiourl)
                                gs.searchList.forEach {
                                    it.playing = it.id == gs.searchList[position].id
                                }
                                gs.newSearchAdapter?.notifyDataSetChanged()
                                gs.ringHotList.forEach { it.playing = false }
                                gs.hotRingAdapter?.notifyDataSetChanged()
                                gs.ringNewList.forEach { it.playing = false }
                                gs.ringListAdapter?.notifyDataSetChanged()
                            }
                            gs.mSearchPosition = position
                        }
                    })
                } catch (e: Exception) {
                    if (gs.searchFrom == 0) {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                    } else {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                    }
                    gs.toException(e)
                }
            }
        }
    }
}
