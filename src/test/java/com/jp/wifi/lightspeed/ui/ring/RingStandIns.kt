/*
 * Starts a ring API server and an account server that share one key, and points the app at them
 * through system properties. close stops both servers and clears those properties.
 */
package com.jp.wifi.lightspeed.ui.ring

import stubs.server.AccountServer
import stubs.server.RingApiServer

/** The ring and account stand-ins, with the app pointed at them. */
class RingStandIns : AutoCloseable {
    val key = "ring-key-1"
    val ring = RingApiServer(key)
    val account = AccountServer(key)

    init {
        System.setProperty("gs.host.4", ring.baseUrl)
        System.setProperty("gs.account.url", account.url)
    }

    override fun close() {
        ring.close()
        account.close()
        System.clearProperty("gs.host.4")
        System.clearProperty("gs.account.url")
    }
}
