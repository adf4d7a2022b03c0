/*
 * Asks the remote data source for the update status of a request and returns its result unchanged.
 */
package app.update

import app.update.datasource.GSRemoteDataSource
import com.jp.wifi.lightspeed.bean.GSUpdateBean
import com.jp.wifi.lightspeed.bean.GSUpdateRequest
import com.jp.wifi.lightspeed.bean.base.GSResultData

/**
 * Requests the update status through GSRemoteDataSource and returns its GSResultData.
 */
class GSMainRepository(private val mainDatasource: GSRemoteDataSource) {
    suspend fun getUpdate(request: GSUpdateRequest): GSResultData<GSUpdateBean> {
        val result = mainDatasource.getUpdateStatu(request)
        if (result is GSResultData.Success<*>) {
        }
        // Error results from non-200 responses reach the caller as they are, so callers must
        // handle both cases.
        return result
    }
}
