package com.jp.wifi.lightspeed.util

import android.content.Context
import android.net.ConnectivityManager
import com.jp.wifi.lightspeed.app.GSMyApplication
import com.jp.wifi.lightspeed.bean.base.GSResultData
import kotlinx.coroutines.CancellationException

/** True when the device has a connected network. */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val cm = GSMyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // False when there is no active network. Being connected does not prove the internet is
    // reachable.
    return cm.activeNetworkInfo?.isConnected == true
}

/** Runs the call, turning any exception but a cancellation into GSResultData.Error. */
suspend fun <T> safeApiCall(call: suspend () -> GSResultData<T>): GSResultData<T> =
    try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        GSResultData.Error(e)
    }
