/*
 * Base for the app's Retrofit clients. Each getService call builds a new OkHttpClient with
 * 15-second connect and read timeouts and lets the subclass add to it. It then creates a
 * Gson-backed Retrofit service for the chosen host.
 */
package com.jp.wifi.lightspeed.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class GSBaseRetrofitClient {

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /** A Retrofit service on the host of that type; the system property gs.host.<type> points it elsewhere. */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
        // Runs after the timeouts are set, so a subclass can override them.
        handleBuilder(builder)
        return Retrofit.Builder()
            .client(builder.build())
            .baseUrl(System.getProperty("gs.host.$hostType") ?: getHost(hostType))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
