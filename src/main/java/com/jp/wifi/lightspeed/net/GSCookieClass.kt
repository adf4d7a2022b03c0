/*
 * Holds the servers' cookies in memory, keyed by host, for OkHttp clients that use cookieJar;
 * nothing is persisted, so the store is empty on each new process.
 */
package com.jp.wifi.lightspeed.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Keeps the cookies the servers set, per host, for the app's run. */
object GSCookieClass {
    private val store = HashMap<String, List<Cookie>>()

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(store) {
                // A new cookie replaces a stored one of the same name, and other stored cookies
                // stay.
                store[url.host()] = (store[url.host()] ?: emptyList()).filter { old -> cookies.none { it.name() == old.name() } } + cookies
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(store) { store[url.host()] ?: emptyList() }
    }
}
