/*
 * Wraps a call outcome as data, a caught exception or a plain error message.
 */
package com.jp.wifi.lightspeed.bean.base

/**
 * With a covariant T, the Error and ErrorMessage cases, typed with Nothing, fit any
 * GSResultData<T>.
 */
sealed class GSResultData<out T> {
    //返回成功数据
    data class Success<out T>(val data: T) : GSResultData<T>()

    //返回错误数据
    data class Error(val exception: Exception) : GSResultData<Nothing>()

    //返回错误消息
    data class ErrorMessage(val message: String) : GSResultData<Nothing>()
    //定义toString方法
    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[exception=$exception]"

        is ErrorMessage -> message
    }


}
