/*
 * Passes a feedback bean to the remote data source and returns whatever result it produces,
 * without caching or transforming it.
 */
package app.update

import app.update.datasource.GSRemoteDataSource
import com.jp.wifi.lightspeed.bean.GSFeedbackBean
import com.jp.wifi.lightspeed.bean.base.GSResultData

/**
 * Sends feedback through GSRemoteDataSource and returns its GSResultData.
 */
class GSFeedbackRepository(private val feedbackGSRemoteDataSource: GSRemoteDataSource) {
    suspend fun feedback(bean: GSFeedbackBean): GSResultData<String> {
        val result = feedbackGSRemoteDataSource.feedback(bean)
        if (result is GSResultData.Success<*>) {
        }
        // Callers get Success or Error exactly as the data source built it.
        return result
    }
}
