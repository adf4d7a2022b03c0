// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common): its obfuscated bytecode fails verification under
// Robolectric. Analytics is not rebuilt: it accepts the app's configuration and sends nothing.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
    }
}
