/*
 * Loads one page of rings for the selected column and binds the play and set buttons. invoke exits
 * when the stored callshow_ak key is missing; otherwise it launches a Main-dispatcher coroutine
 * kept in activity.ringListJob. activity.from acts as the page offset. Zero means a refresh that
 * replaces columnList, and any other value means a load-more that appends to it. subId must be set
 * before invoke, because a null subId throws inside the try and ends in the no-network view. Play
 * state is tracked by activity.mPosition plus each item's playing flag.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.view.View
import android.widget.LinearLayout

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.HashMap
import java.util.UUID

class GSClassifyRingActivityGetDataListClosure constructor(private val activity: GSClassifyRingActivity) : Function0<Unit> {
    override fun invoke() {
        val callshowAk =GSMmkvUtil.getString("callshow_ak")
        if(callshowAk.isNullOrEmpty())
        {
            return
        }

        activity.ringListJob = CoroutineScope(Dispatchers.Main).launch {

            try {
                val map = HashMap<String, Any>()
                map["a"] =  GSMmkvUtil.getString("callshow_ak")
                map["id"] = activity.subId!!
                map["px"] = activity.from
                map["ps"] = 20
                var uuid = UUID.randomUUID().toString()
                map["tc"] = uuid.replace("-", "")
                val retrofitClient = GSRetrofitClient(4)
                val retrofitService = retrofitClient.service
                val bean = retrofitService.getColumnList(map)
                // This closes whichever indicator started this request, even when data turns out
                // to be null.
                if (activity.from == 0) {
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()

                } else {
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                bean.data?.let {
                    // A short page means there is no more data. With ps 20, a page of 13 items
                    // disables load-more, while exactly 20 keeps it on even if the next page is
                    // empty.
                    if (it.size < 20) {
                        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.setEnableLoadMore(
                                false
                            )
                    } else {
                        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.setEnableLoadMore(true)
                    }
                    if (activity.from == 0) {
                    // A first page replaces the list, so rows from the previously selected column
                    // are dropped.
                    activity.columnList = it as MutableList<GSColumnListBean.Data>

                    activity.ringListAdapter?.setNewInstance(activity.columnList)
                    } else {
                        activity.columnList.addAll(it as MutableList<GSColumnListBean.Data>)
                        activity.ringListAdapter?.setList(activity.columnList)

                    }
                    activity.ringListAdapter?.setButtonListener(object : GSRingListAdapter.Linstener{
                        override fun onPlay(position: Int, bean: GSColumnListBean.Data) {
                            // Tapping the row that is playing pauses it and clears every playing
                            // flag. Any other tap plays that row's audiourl and flags the rows
                            // whose id matches it.
                            if (activity.isPlaying() && activity.mPosition == position) {
                                activity.pause()
                                for (bean in activity.columnList) {
                                    bean.playing = false
                                }
                                activity.ringListAdapter
                                    ?.notifyDataSetChanged()
                            } else {
                                activity.play(
                                    activity.columnList
                                        .get(position).audiourl
                                )
                                for (bean in activity.columnList) {
                                    bean.playing =
                                        bean.id == activity.columnList
                                            .get(position).id
                                }
                                activity.ringListAdapter
                                    ?.notifyDataSetChanged()
                            }
                            // This is recorded in both branches, so a second tap on the same row
                            // is recognised as a pause.
                            activity.mPosition = position
                        }

                        override fun onSet(bean: GSColumnListBean.Data) {

                            activity.toSettingCLorRing(bean)
                        }
                    })
                }

            }catch (e: Exception) {
                // Any exception, including cancellation of ringListJob, ends the indicator and
                // swaps the list for the no-network view, hiding the download area too.
                if (activity.from == 0) {
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()

                } else {
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                    View.GONE
                val llNoNetwork =
                    activity.findViewById<LinearLayout>(R.id.ll_no_network)
                llNoNetwork.visibility = View.VISIBLE
                val llDownload =
                    activity.findViewById<LinearLayout>(R.id.ll_download)
                llDownload.visibility = View.GONE

            }

        }
    }
}
