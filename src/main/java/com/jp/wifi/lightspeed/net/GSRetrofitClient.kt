/*
 * Lazily builds a GSApiService for one host type. handleBuilder adds GSCookieClass's shared cookie
 * jar to the OkHttp builder.
 */
package com.jp.wifi.lightspeed.net

import okhttp3.OkHttpClient

class GSRetrofitClient(hostType: Int) : GSBaseRetrofitClient() {
    val service: GSApiService by lazy { getService(GSApiService::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        // 这里可以添加网络请求框架所需的配置信息
        builder.cookieJar(GSCookieClass.cookieJar)
    }

}
