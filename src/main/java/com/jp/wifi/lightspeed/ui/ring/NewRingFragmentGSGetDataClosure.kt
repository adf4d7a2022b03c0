/*
 * Loads the ring page's column layout and passes its parts to the fragment, but only when a
 * non-empty callshow_ak value is stored; otherwise invoking it does nothing. The request runs in a
 * Main-dispatcher coroutine whose Job is kept in fragment.columnJob. The first column named 轮播图
 * supplies the banner items before initBanner runs, and the remaining columns are matched by id
 * into the four sub-column id fields. getDataList runs last, once those ids are set, and any
 * exception goes to toException.
 */
package com.jp.wifi.lightspeed.ui.ring

import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class NewRingFragmentGSGetDataClosure(private val fragment: NewRingFragmentGS) : () -> Unit {
    override fun invoke() {
        if (!GSMmkvUtil.getString("callshow_ak").isNullOrEmpty()) {
            fragment.columnJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    //页面数据获取
                    val apiMap = HashMap<String, Any>()
                    apiMap["a"] = GSMmkvUtil.getString("callshow_ak")
                    apiMap["id"] = "324821"
                    apiMap["px"] = 0
                    apiMap["ps"] = 20
                    // A random UUID with its four dashes removed, giving a new 32-character hex
                    // value on each request.
                    apiMap["tc"] =
                        UUID.randomUUID().toString().replace("-", "")

                    val columnSutBean =
                        GSRetrofitClient(4).service.getColumnSub(apiMap)
                    if (columnSutBean.data?.cols != null) {

                        val head_list =
                            ArrayList<GSColumnSutBean.Data.Col>()
                        for (it in columnSutBean.data?.cols!!) {
                            if (it.name == "轮播图") {
                                head_list.add(it)
                            }
                        }
                        if (head_list.isNotEmpty()) {
                            // Throws if the banner column's cols is null; the catch below passes
                            // that to toException, so initBanner and getDataList are skipped.
                            fragment.bannerlist = head_list[0].cols!!
                            fragment.initBanner()
                        }


                        val tag_list =
                            ArrayList<GSColumnSutBean.Data.Col>()
                        for (it in columnSutBean.data?.cols!!) {
                            if (it.name != "轮播图") {
                                tag_list.add(it)
                            }
                        }
                        for (it in tag_list) {
                            // A field is set only when a column with exactly that id is present,
                            // so an absent id leaves the field at its previous value.
                            when (it.id) {
                                "310301" -> {
                                    fragment.subNewId = it.id
                                }

                                "315497" -> {
                                    fragment.subHotId = it.id
                                }

                                "317133" -> {
                                    fragment.subDYId = it.id
                                }

                                "317137" -> {
                                    fragment.subLXId = it.id
                                }
                            }
                        }

                        // Runs only when the response had a columns list, after the banner and id
                        // fields have been filled.
                        fragment.getDataList()

                    }
                } catch (e: Exception) {
                    fragment.toException(e)
                }

            }
        }

    }
}
