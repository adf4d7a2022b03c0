/*
 * Declares Retrofit suspend endpoints whose relative paths resolve against the client's base URL.
 * The three POST calls return a GSApiResult envelope that apiData unwraps or turns into
 * GSApiException. The four GET calls take free-form query maps and return their beans without an
 * envelope.
 */
package com.jp.wifi.lightspeed.net

import com.jp.wifi.lightspeed.bean.GSAgreeConfig
import com.jp.wifi.lightspeed.bean.GSFeedbackBean
import com.jp.wifi.lightspeed.bean.GSUpdateBean
import com.jp.wifi.lightspeed.bean.GSUpdateRequest
import com.jp.wifi.lightspeed.ui.ring.GSColumnListBean
import com.jp.wifi.lightspeed.ui.ring.GSColumnSutBean
import com.jp.wifi.lightspeed.ui.ring.GSRmSearchBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Without this, Kotlin writes Map<String, Any> as a wildcard type in the Java signature, which
 * Retrofit rejects for parameter types.
 */
@JvmSuppressWildcards
interface GSApiService {

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body feedBack: GSFeedbackBean): GSApiResult<String>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body data: GSUpdateRequest): GSApiResult<GSUpdateBean>

    /**
     * No request body, unlike the other two POST calls.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): GSApiResult<List<GSAgreeConfig>>


    @GET("p/q_skw")
    suspend fun getRmSearchList(@QueryMap params: Map<String, Any>): GSRmSearchBean

    @GET("p/q_col_sub")
    suspend fun getColumnSub(@QueryMap params: Map<String, Any>): GSColumnSutBean

    @GET("p/q_colres")
    suspend fun getColumnList(@QueryMap params: Map<String, Any>): GSColumnListBean

    @GET("p/search")
    suspend fun getSearchLbList(@QueryMap params: Map<String, Any>): GSColumnListBean


}
