// Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:common, see UMConfigure): takes the app's events, sends nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
    }
}
