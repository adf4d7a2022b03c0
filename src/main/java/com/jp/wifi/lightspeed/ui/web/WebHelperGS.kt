/*
 * Builds the intents that open the web activities; the ARG_ keys match the extras that
 * HtmlActivityGS.getBundleExtras reads.
 */
package com.jp.wifi.lightspeed.ui.web

import android.content.Context
import android.content.Intent

object WebHelperGS {
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"

    /**
     * 打开网页
     * @param context
     * @param url 地址
     * @param title 标题
     */
    fun showWeb(context: Context?, url: String?, title: String?, type:Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        intent.setClass(context!!, HtmlActivityGS::class.java)
        context.startActivity(intent)
    }


    /**
     * Sends no type extra.
     */
    fun showWeb2(context: Context?, url: String?, title: String?) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.setClass(context!!, GSH5Activity::class.java)
        context.startActivity(intent)
    }

     interface WebLoadCallBack {
        fun loadBefore(s: String)
        fun loadComplete(s: String)
        fun loadError(s: String)
    }
}
