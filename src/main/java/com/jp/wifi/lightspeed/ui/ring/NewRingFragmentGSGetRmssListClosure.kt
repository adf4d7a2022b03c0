/*
 * Fetches the hot search words when a stored callshow_ak value exists, and shows each one as a
 * tappable chip in the GSFlowLayout fl_jishenyiqu. The request runs in a Main-dispatcher coroutine
 * that is kept in fragment.hotWordJob. Tapping a chip searches for that word. It fills the search
 * box, records the word in search history, refreshes the history list and its visibility, pauses
 * any playback and calls toRefreshSearchData.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.click
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class NewRingFragmentGSGetRmssListClosure(private val fragment: NewRingFragmentGS) : () -> Unit{
    override fun invoke(){
        if (!GSMmkvUtil.getString("callshow_ak").isNullOrEmpty()) {
            fragment.hotWordJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val hashMap = HashMap<String, Any>()
                    hashMap["a"] = GSMmkvUtil.getString("callshow_ak")
                    // tc gets a new 32-character, dash-free UUID on every call.
                    hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val rmSearchBean = GSRetrofitClient(4).service.getRmSearchList(hashMap)
                    // Existing chips are removed first, so a repeated load replaces the words
                    // instead of adding duplicates.
                    fragment.view!!.findViewById<GSFlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
                    // A null data list throws here and goes to the catch block after the old chips
                    // have already been removed, so the layout is left empty.
                    val s = rmSearchBean.data!!
                    for (i in 0 until s.size) {
                        // flow item layout with a single text view
                        val contentView = LayoutInflater.from(fragment.requireActivity())
                            .inflate(R.layout.item_hot_word, null, false)
                        val tvValue = contentView.findViewById<TextView>(R.id.tv)
                        tvValue.text = rmSearchBean.data!![i]
                        fragment.view!!.findViewById<GSFlowLayout>(R.id.fl_jishenyiqu).addView(contentView)
                        // Each loop pass has its own i, so every chip's handler uses its own word
                        // rather than the last one.
                        tvValue.click {
                            fragment.toHideSoft()
                            fragment.searchContent = rmSearchBean.data!![i]
                            fragment.view!!.findViewById<EditText>(R.id.ring_r)
                                .setText(Editable.Factory.getInstance().newEditable(rmSearchBean.data!![i]))
                            fragment.searchHistoryUtils!!.insertHistory(rmSearchBean.data!![i])
                            val list: List<String> = fragment.searchHistoryUtils!!.historyList
                            // If history is non-empty, ll_no_search_history is shown and
                            // re_ring_ssls is filled; if history is empty, that container is
                            // hidden.
                            if (list.size > 0) {
                                fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                                    View.VISIBLE
                                (list as MutableList<String>).reverse()
                                fragment.searchMPHistoryAdapter?.setNewInstance(list as MutableList<String>)
                                fragment.searchMPHistoryAdapter?.notifyDataSetChanged()
                                fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                                    fragment.searchMPHistoryAdapter
                            } else {
                                fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                                    View.GONE
                            }
                            // status is set before toRefreshSearchData runs, so that method sees
                            // the value flow.
                            fragment.status = "flow"
                            if (fragment.isPlaying) {
                                fragment.pause()
                            }
                            fragment.toRefreshSearchData()
                        }
                    }
                } catch (e: Exception) {
                    // Any failure in the request or in building the chips is passed to
                    // toException, and no chips are restored.
                    fragment.toException(e)
                }
            }
        }
    }

}
