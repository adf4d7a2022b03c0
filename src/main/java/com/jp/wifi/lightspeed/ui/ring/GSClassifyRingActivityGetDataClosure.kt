/*
 * Loads the sub-column list for the ring screen and wires up its tab clicks. invoke reads the
 * stored callshow_ak key and does nothing when it is missing; otherwise it launches a
 * Main-dispatcher coroutine kept in activity.columnJob. The fetched columns are filtered, and the
 * first one becomes selected. Its id becomes activity.subId before getDataList is called, so the
 * ring list loads for that column. The click listener then keeps subId, mSubPosition and each
 * column's selected flag in step, and triggers a fresh first-page load.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSLogUtils
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.HashMap
import java.util.UUID

class GSClassifyRingActivityGetDataClosure constructor(private val activity: GSClassifyRingActivity) : Function0<Unit> {
    override fun invoke() {
        val callshowAk =GSMmkvUtil.getString("callshow_ak")
        if(callshowAk.isNullOrEmpty())
        {
            return
        }
        activity.columnJob = CoroutineScope(Dispatchers.Main).launch {

            try {
                // The request holds a fixed parent id, page offset px 0 and page size ps 20. It
                // also holds tc, a random UUID with its dashes stripped, leaving 32 hex
                // characters.
                val map = HashMap<String, Any>()
                map["a"] =  GSMmkvUtil.getString("callshow_ak")
                map["id"] = "324821"
                map["px"] = 0
                map["ps"] = 20
                var uuid = UUID.randomUUID().toString()
                map["tc"] = uuid.replace("-", "")
                val retrofitClient = GSRetrofitClient(4)
                val retrofitService = retrofitClient.service
                val cloumnSubBean = retrofitService.getColumnSub(map)
                cloumnSubBean.data?.cols?.let{
                    val listColumnSub=ArrayList<GSColumnSutBean.Data.Col>()
                    // leave out the carousel and Douyin columns
                    for(col in it){
                        if(col.name!="轮播图"&&!col.name.contains("抖音"))
                            listColumnSub.add(col)
                    }
                    // If no column survives the filter, get(0) throws and the catch below shows
                    // the no-network view.
                    activity.cloumnSub = listColumnSub
                    activity.cloumnSub?.get(0)!!.selected = true
                    activity.subId = activity.cloumnSub?.get(0)!!.id
                    GSLogUtils.d("subid ${activity.cloumnSub?.get(0)!!.id}")
                    activity.columnMPSubAdapter?.setNewInstance(
                        activity.cloumnSub as MutableList<GSColumnSutBean.Data.Col>?
                    )
                    // This must follow the subId assignment above, since the list request reads
                    // subId.
                    activity.getDataList()

                    activity.columnMPSubAdapter?.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // Tapping the tab that is already selected is ignored, so there is no
                            // reload or pause.
                            if (activity.mSubPosition == position) return

                            if (activity.isPlaying())

                                activity.pause()

                            activity.mSubPosition = position
                            val columnData: GSColumnSutBean.Data.Col = activity.cloumnSub!![position]
                            activity.subId = columnData.id
                            // Selection is marked by id, not position, so every column sharing the
                            // tapped id is highlighted.
                            for (sub in activity.cloumnSub!!) {
                                sub.selected = sub.id== activity.subId
                            }
                            activity.from = 0 //页码
                            GSLogUtils.d("subid click ${activity.subId}")
                            activity.toRefreshGetData()
                            activity.columnMPSubAdapter?.notifyDataSetChanged()
                        }
                    })
                }
            }catch (e: Exception) {

                // Cancelling columnJob is not treated as a network failure and leaves the views
                // unchanged.
                if (e !is CancellationException) {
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
}
