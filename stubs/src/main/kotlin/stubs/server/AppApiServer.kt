// Stand-in for the app's own API server (host type 1), which can't be reached here: stores the feedback it gets,
// answers the update check and the agreement list from a data file (stubs/app-api.json, or another given one),
// whose relative addresses it serves itself.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class AppApiServer(dataFile: File? = null, port: Int = 0) : AutoCloseable {
    private val data: JsonObject = JsonParser.parseString(
        dataFile?.readText() ?: javaClass.getResource("/stubs/app-api.json")!!.readText()
    ).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Each feedback received, as sent. */
    val feedback: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    /** The base address to hand to the app (system property gs.host.1). */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/ntyyap/agmbrv/feedback/add.json") { ex ->
            feedback.add(JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject)
            reply(ex, result(200, "success", data.get("feedbackReply")))
        }
        server.createContext("/ntyyap/agmbrv/configInfo/list.json") { ex ->
            val request = JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject
            val config = data.getAsJsonArray("configs").map { it.asJsonObject }.firstOrNull {
                it.get("configKey").asString == request.get("configKey")?.asString &&
                    it.get("appSource").asString == request.get("appSource")?.asString
            }
            if (config == null) {
                reply(ex, result(404, "no such config", null))
            } else {
                val answer = config.deepCopy()
                val value = answer.getAsJsonObject("configValue")
                value.addProperty("downloadUrl", absolute(value.get("downloadUrl").asString))
                answer.addProperty("configValue", value.toString())
                reply(ex, result(200, "success", answer))
            }
        }
        server.createContext("/ntyyap/agmbrv/protocol/config/getConfig.json") { ex ->
            val list = JsonArray()
            data.getAsJsonArray("protocols").forEach {
                val item = it.asJsonObject.deepCopy()
                item.addProperty("protocolUrl", absolute(item.get("protocolUrl").asString))
                list.add(item)
            }
            reply(ex, result(200, "success", list))
        }
        server.createContext("/protocol/") { ex ->
            val name = ex.requestURI.path.substringAfterLast('/').substringBefore('.')
            // Each protocol page is only a placeholder naming the requested file, so
            // /protocol/privacy.html gives a page reading privacy rather than any agreement text.
            val page = "<html><head><title>$name</title></head><body>$name</body></html>"
            reply(ex, page, "text/html; charset=utf-8")
        }
        server.start()
    }

    private fun absolute(url: String) = if (url.startsWith("/")) baseUrl + url.substring(1) else url

    private fun result(code: Int, message: String, payload: Any?): String {
        val json = JsonObject()
        json.addProperty("code", code)
        json.addProperty("message", message)
        json.add("data", Gson().toJsonTree(payload))
        return json.toString()
    }

    private fun reply(ex: HttpExchange, body: String, type: String = "application/json; charset=utf-8") {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
