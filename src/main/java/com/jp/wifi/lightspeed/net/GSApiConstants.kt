/*
 * Turns a numeric host type into a base URL: getHost picks the debug or release address for
 * NEW_URL by IS_DEBUG, and fixed external hosts otherwise.
 */
package com.jp.wifi.lightspeed.net

const val IS_DEBUG = false
/**
 * Only 1, 3 and 4 are handled by getHost.
 */
const val NEW_URL = 1

const val ASTRO_FORTUNE_URL = 3
const val VIDEO_URL = 4

const val debugUrl = "http://app-api.example/"
const val newUrl = "http://app-api.example/"

const val BaseJiSuUrl = "https://api.jisuapi.com/"
const val BaseVideoUrl = "https://api.kuyinyun.com/"

fun getHost(type: Int): String {
    // Left unassigned for unknown types, so reading it throws
    lateinit var host: String
    when (type) {
        NEW_URL -> host = if (IS_DEBUG) debugUrl else newUrl

        ASTRO_FORTUNE_URL -> host = BaseJiSuUrl

        VIDEO_URL -> host = BaseVideoUrl
    }
    return host
}
