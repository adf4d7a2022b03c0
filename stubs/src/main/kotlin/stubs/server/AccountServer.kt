// Stand-in for the account server (account/acc/as), which can't be reached here: answers the app's account list,
// its data field Base64-encoded JSON as the app's DataDecoder expects; the type-3 entry carries the call-show key, and is left out when no key is given.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64

class AccountServer(private val callShowKey: String?, port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address to hand to the app (system property gs.account.url). */
    val url: String get() = "http://127.0.0.1:${server.address.port}/account/acc/as"

    init {
        server.createContext("/account/acc/as") { ex ->
            val accounts = JsonArray()
            accounts.add(JsonObject().apply { addProperty("atype", "1"); addProperty("ak", "ak-1"); addProperty("sk", "sk-1") })
            if (callShowKey != null) accounts.add(JsonObject().apply { addProperty("atype", "3"); addProperty("appKey", callShowKey) })
            val body = JsonObject().apply {
                addProperty("code", 200)
                addProperty("data", Base64.getEncoder().encodeToString(accounts.toString().toByteArray()))
            }.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
