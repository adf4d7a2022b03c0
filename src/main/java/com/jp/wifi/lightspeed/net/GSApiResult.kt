package com.jp.wifi.lightspeed.net

data class GSApiResult<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    // Returns the payload, or throws GSApiException when the code is not 200
    fun apiData(): T {
        if (code != 200) {
            throw GSApiException(code, message)
        }
        // Unchecked cast: a 200 response with null data passes through as T.
        return data as T
    }
}
