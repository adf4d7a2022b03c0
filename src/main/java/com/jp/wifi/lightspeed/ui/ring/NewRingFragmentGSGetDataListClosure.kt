package com.jp.wifi.lightspeed.ui.ring

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class NewRingFragmentGSGetDataListClosure(private val gs: NewRingFragmentGS) : () -> Unit{
    override fun invoke(){
        if (!GSMmkvUtil.getString("callshow_ak").isNullOrEmpty()) {
            gs.launch2 = CoroutineScope(Dispatchers.Main).launch(block = NewRingFragmentGSGetDataListClosure1x1(gs))
            gs.launch5 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val hashMap = HashMap<String, Any>()
                    hashMap["a"] = GSMmkvUtil.getString("callshow_ak")
                    hashMap["id"] = gs.subNewId!!
                    hashMap["px"] = gs.from
                    hashMap["ps"] = 10
                    hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val columnListBean =
                        GSRetrofitClient(4).service.getColumnList(hashMap)
                    if (gs.from == 0) {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.finishRefresh()
                    } else {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.finishLoadMore()
                    }
                    if (columnListBean.data == null) {
                        return@launch
                    }
                    val rings = columnListBean.data!!
                    if (rings.size < 10) {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.setEnableLoadMore(false)
                    } else {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.setEnableLoadMore(true)
                    }
                    if (gs.from == 0) {
                        gs.ringNewList = columnListBean.data as MutableList<GSColumnListBean.Data>
                        gs.ringListAdapter?.setNewInstance(gs.ringNewList)
                    } else {
                        gs.ringNewList.addAll(columnListBean.data as MutableList<GSColumnListBean.Data>)
                        gs.ringListAdapter?.setList(gs.ringNewList)
                    }
                    gs.ringListAdapter?.run {
                        setButtonListener(object : GSRingListAdapter.Linstener {
                            override fun onPlay(position: Int, bean: GSColumnListBean.Data) {
                                if (gs.isPlaying && gs.mNewPosition == position) {
                                    gs.pause()
                                    for (i in gs.ringNewList.indices) {
                                        gs.ringNewList[i].playing = false
                                    }
                                    gs.ringListAdapter?.notifyDataSetChanged()
                                } else {
                                    gs.type = 0
                                    gs.play(gs.ringNewList[position].audiourl)
                                    for (i in gs.ringNewList.indices) {
                                        gs.ringNewList[i].playing = gs.ringNewList[position].id == gs.ringNewList[i].id
                                    }
                                    gs.ringListAdapter?.notifyDataSetChanged()
                                    for (i in gs.searchList.indices) {
                                        gs.searchList[i].playing = false
                                    }
                                    gs.newSearchAdapter?.notifyDataSetChanged()
                                    for (i in gs.ringHotList.indices) {
                                        gs.ringHotList[i].playing = false
                                    }
                                    gs.hotRingAdapter?.notifyDataSetChanged()
                                }
                                gs.mNewPosition = position
                            }

                            override fun onSet(bean: GSColumnListBean.Data) {
                                gs.toSettingCLorRing(bean)
                            }
                        })
                    }
                } catch (e: Exception) {
                    if (gs.from == 0) {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.finishRefresh()
                    } else {
                        gs.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.finishLoadMore()
                    }
                    gs.toException(e)
                }
            }
        }
    }

}
