/*
 * Loads one page of the new-ring column list for NewRingFragmentGS, and starts the hot-list load
 * alongside it, but only when a stored callshow_ak value exists. Both requests run in
 * Main-dispatcher coroutines whose jobs are kept on the fragment. The page offset fragment.from
 * decides whether the SmartRefreshLayout closes its refresh or its load-more state. It also
 * decides whether results replace or extend fragment.ringNewList. After data arrives, the adapter
 * gets a listener that plays or pauses rings and keeps the playing flags of the new, search and
 * hot lists in step.
 */
package com.jp.wifi.lightspeed.ui.ring

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class NewRingFragmentGSGetDataListClosure(private val fragment: NewRingFragmentGS) : () -> Unit{
    override fun invoke(){
        // Without a stored callshow_ak neither request starts, and the refresh indicator is left
        // untouched.
        if (!GSMmkvUtil.getString("callshow_ak").isNullOrEmpty()) {
            fragment.hotListJob = CoroutineScope(Dispatchers.Main).launch(block = NewRingFragmentGSGetHotListClosure(fragment))
            fragment.newListJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val hashMap = HashMap<String, Any>()
                    hashMap["a"] = GSMmkvUtil.getString("callshow_ak")
                    // A null subNewId throws inside the try, so it reaches the catch block, which
                    // closes the indicator and reports through toException.
                    hashMap["id"] = fragment.subNewId!!
                    hashMap["px"] = fragment.from
                    hashMap["ps"] = 10
                    // A fresh value is made for each request: the 36-character UUID text becomes
                    // 32 hex characters once its four dashes are removed.
                    hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val columnListBean =
                        GSRetrofitClient(4).service.getColumnList(hashMap)
                    // from == 0 means a first page or a pull-to-refresh, and any other offset is a
                    // load-more. The matching indicator is finished before data is checked, so it
                    // closes even when data is null.
                    if (fragment.from == 0) {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.finishRefresh()
                    } else {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.finishLoadMore()
                    }
                    if (columnListBean.data == null) {
                        return@launch
                    }
                    val rings = columnListBean.data!!
                    // A short page marks the end. With ps = 10, a page of 7 items disables
                    // load-more, while a full page of 10 keeps it enabled for the next request.
                    if (rings.size < 10) {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.setEnableLoadMore(false)
                    } else {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.setEnableLoadMore(true)
                    }
                    // A first page replaces the list object given to the adapter. Later pages
                    // append to that same list and pass it to the adapter again.
                    if (fragment.from == 0) {
                        fragment.ringNewList = columnListBean.data as MutableList<GSColumnListBean.Data>
                        fragment.ringListAdapter?.setNewInstance(fragment.ringNewList)
                    } else {
                        fragment.ringNewList.addAll(columnListBean.data as MutableList<GSColumnListBean.Data>)
                        fragment.ringListAdapter?.setList(fragment.ringNewList)
                    }
                    fragment.ringListAdapter?.run {
                        setButtonListener(object : GSRingListAdapter.Linstener {
                            override fun onPlay(position: Int, bean: GSColumnListBean.Data) {
                                // Tapping the ring that is already playing pauses it and clears
                                // every playing flag in this list.
                                if (fragment.isPlaying && fragment.mNewPosition == position) {
                                    fragment.pause()
                                    for (i in fragment.ringNewList.indices) {
                                        fragment.ringNewList[i].playing = false
                                    }
                                    fragment.ringListAdapter?.notifyDataSetChanged()
                                } else {
                                    fragment.type = 0
                                    fragment.play(fragment.ringNewList[position].audiourl)
                                    for (i in fragment.ringNewList.indices) {
                                        // Matching by id rather than by position marks every entry
                                        // that shares the tapped ring's id as playing and clears
                                        // all the others.
                                        fragment.ringNewList[i].playing = fragment.ringNewList[position].id == fragment.ringNewList[i].id
                                    }
                                    fragment.ringListAdapter?.notifyDataSetChanged()
                                    // Playback is shared with the search and hot lists, so their
                                    // flags are cleared to leave only this list's item
                                    // highlighted.
                                    for (i in fragment.searchList.indices) {
                                        fragment.searchList[i].playing = false
                                    }
                                    fragment.newSearchAdapter?.notifyDataSetChanged()
                                    for (i in fragment.ringHotList.indices) {
                                        fragment.ringHotList[i].playing = false
                                    }
                                    fragment.hotRingAdapter?.notifyDataSetChanged()
                                }
                                // This is stored in both branches so that the next tap is compared
                                // against it when choosing between pause and play.
                                fragment.mNewPosition = position
                            }

                            override fun onSet(bean: GSColumnListBean.Data) {
                                fragment.toSettingCLorRing(bean)
                            }
                        })
                    }
                } catch (e: Exception) {
                    // On failure the same indicator the success path would close is closed, so the
                    // layout does not stay in a refreshing or loading state.
                    if (fragment.from == 0) {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.finishRefresh()
                    } else {
                        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.yc1)
                            ?.finishLoadMore()
                    }
                    fragment.toException(e)
                }
            }
        }
    }

}
