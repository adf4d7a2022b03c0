/*
 * Fetches the first three items of the hot column and binds them to play and set actions in the
 * fragment. It reads fragment.subHotId, which must already be filled, and replaces ringHotList and
 * the hot adapter's data with the result. The installed listener keeps playback flags consistent
 * across the fragment's three lists: starting a hot item marks only that item as playing and
 * clears the flags in the search and new lists. Any exception, including a null subHotId or a null
 * hotRingAdapter, is passed to toException.
 */
package com.jp.wifi.lightspeed.ui.ring

import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

class NewRingFragmentGSGetHotListClosure(private val fragment: NewRingFragmentGS) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            //页面数据获取
            val apiMap = HashMap<String, Any>()
            apiMap["a"] = GSMmkvUtil.getString("callshow_ak")
            apiMap["id"] = fragment.subHotId!!
            apiMap["px"] = 0
            apiMap["ps"] = 3
            apiMap["tc"] =
                UUID.randomUUID().toString().replace("-", "")
            val service = GSRetrofitClient(4).service
            val columnListBean =
                service.getColumnList(apiMap)
            // A null data field returns early, leaving the previous list and listener in place.
            if (columnListBean.data == null) {
                return
            }
            fragment.ringHotList = columnListBean.data as MutableList<GSColumnListBean.Data>
            fragment.hotRingAdapter?.setNewInstance(fragment.ringHotList)
            fragment.hotRingAdapter!!.setButtonListener(object : GSHotRingAdapter.Linstener {
                override fun onPlay(position: Int, bean: GSColumnListBean.Data) {
                    // A tap on the item that is already playing pauses it and clears every hot
                    // flag; any other tap starts that item.
                    if (fragment.isPlaying && fragment.mHotPosition == position) {
                        fragment.pause()

                        for (it in fragment.ringHotList) {
                            it.playing = false
                        }
                        fragment.hotRingAdapter?.notifyDataSetChanged()

                    } else {
                        fragment.type = 2
                        fragment.play(fragment.ringHotList[position].audiourl)
                        for (it in fragment.ringHotList) {
                            // Matches by id rather than position, so every entry sharing the
                            // tapped item's id is flagged and all others are cleared.
                            it.playing = it.id == fragment.ringHotList[position].id
                        }
                        fragment.hotRingAdapter?.notifyDataSetChanged()

                        for (it in fragment.searchList) {
                            it.playing = false
                        }
                        fragment.newSearchAdapter?.notifyDataSetChanged()
                        for (it in fragment.ringNewList) {
                            it.playing = false
                        }
                        fragment.ringListAdapter?.notifyDataSetChanged()
                    }
                    // Stored after either branch, so the next tap compares against this position.
                    fragment.mHotPosition = position
                }

                override fun onSet(bean: GSColumnListBean.Data) {
                    fragment.toSettingCLorRing(bean)
                }

            })
        } catch (e: Exception) {
            fragment.toException(e)
        }

    }
}
