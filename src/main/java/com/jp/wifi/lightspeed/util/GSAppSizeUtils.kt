package com.jp.wifi.lightspeed.util

object GSAppSizeUtils {
    /** True when the remote version (dotted numbers) is newer than the local one. */
    fun isUpdata(localVersion: String, remoteVersion: String): Boolean {
        val local = localVersion.split(".")
        val remote = remoteVersion.split(".")
        for (i in 0 until maxOf(local.size, remote.size)) {
            val l = local.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val r = remote.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (r != l) return r > l
        }
        return false
    }
}
