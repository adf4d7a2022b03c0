/*
 * Each public suspend call wraps a request method in safeApiCall. The request method builds a
 * Retrofit client, calls the API, and maps code 200 to Success and any other code to Error
 * carrying the server message.
 */
package app.update.datasource

import com.jp.wifi.lightspeed.bean.GSFeedbackBean
import com.jp.wifi.lightspeed.bean.GSUpdateBean
import com.jp.wifi.lightspeed.bean.GSUpdateRequest
import com.jp.wifi.lightspeed.bean.base.GSResultData
import com.jp.wifi.lightspeed.net.GSRetrofitClient
import com.jp.wifi.lightspeed.util.safeApiCall
import java.io.IOException

/**
 * Wraps the Retrofit calls and maps API responses into GSResultData.
 */
class GSRemoteDataSource {
    /**
     * Sends feedback inside safeApiCall; a response code other than 200 becomes an error result.
     */
    suspend fun feedback(bean: GSFeedbackBean): GSResultData<String> = safeApiCall { requestFeedback(bean) }

    suspend fun getUpdateStatu(request: GSUpdateRequest): GSResultData<GSUpdateBean> = safeApiCall { updateStatu(request) }

    suspend fun requestFeedback(bean: GSFeedbackBean): GSResultData<String> {
        // A new GSRetrofitClient is built on every call, and nothing is kept between requests.
        val apiService = GSRetrofitClient(1).service
        val response = apiService.getFeedResult(bean)
        return if (response.code == 200) {
            // Missing data on a 200 response becomes an empty string rather than null.
            GSResultData.Success(response.data ?: "")
        } else {
            GSResultData.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun updateStatu(request: GSUpdateRequest): GSResultData<GSUpdateBean> {
        val apiService = GSRetrofitClient(1).service
        val response = apiService.getUpdate(request)
        return if (response.code == 200) {
            // A 200 response with null data throws NullPointerException here instead of yielding
            // Success.
            GSResultData.Success(response.data!!)
        } else {
            GSResultData.Error(IOException("Failed to " + response.message))
        }
    }
}
