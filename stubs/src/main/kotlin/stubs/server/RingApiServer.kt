// Stand-in for the ring API (host type 4), which can't be reached here: columns, rings, hot words and search over a
// catalogue data file (stubs/ring-catalogue.json), paged by px (page) and ps (size); it also serves the rings' audio.
// Every request must carry the call-show key it was made with.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class RingApiServer(private val key: String, port: Int = 0) : AutoCloseable {
    private val catalogue = JsonParser.parseString(javaClass.getResource("/stubs/ring-catalogue.json")!!.readText()).asJsonObject
    private val rings = catalogue.getAsJsonArray("rings").map { it.asJsonObject }.associateBy { it.get("id").asString }
    private val columns = catalogue.getAsJsonArray("columns").map { it.asJsonObject }.associateBy { it.get("id").asString }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Columns left out of the column lists, as a catalogue without them would answer. */
    val hiddenColumns = mutableSetOf<String>()

    /** The base address to hand to the app (system property gs.host.4). */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        api("/p/q_skw") { catalogue.getAsJsonArray("hotWords") }
        api("/p/q_col_sub") { q ->
            val column = columns[q["id"]] ?: return@api JsonNull.INSTANCE
            JsonObject().apply { add("cols", page(column.ids("children").filter { it !in hiddenColumns }, q).map { columnJson(it, true) }.toJsonArray()) }
        }
        api("/p/q_colres") { q ->
            val column = columns[q["id"]] ?: return@api JsonNull.INSTANCE
            page(column.ids("rings"), q).map { ringJson(it) }.toJsonArray()
        }
        api("/p/search") { q ->
            val word = q["w"].orEmpty().trim().lowercase()
            val matches = rings.values.filter {
                word.isNotEmpty() && (it.get("title").asString.lowercase().contains(word) || it.get("singer").asString.lowercase().contains(word))
            }.map { it.get("id").asString }
            if (matches.isEmpty()) JsonNull.INSTANCE else page(matches, q).map { ringJson(it) }.toJsonArray()
        }
        server.createContext("/audio/") { ex ->
            val bytes = ByteArray(16 * 1024) { (it % 251).toByte() }
            ex.responseHeaders.add("Content-Type", "audio/mpeg")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun api(path: String, answer: (Map<String, String>) -> JsonElement) {
        server.createContext(path) { ex ->
            val query = query(ex)
            if (query["a"] != key) {
                reply(ex, 403, JsonObject().apply { addProperty("msg", "bad key") })
            } else {
                reply(ex, 200, JsonObject().apply { add("data", answer(query)) })
            }
        }
    }

    private fun query(ex: HttpExchange): Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun page(ids: List<String>, q: Map<String, String>): List<String> {
        val size = q["ps"]?.toIntOrNull() ?: 20
        val from = (q["px"]?.toIntOrNull() ?: 0) * size
        return if (from >= ids.size) emptyList() else ids.subList(from, minOf(ids.size, from + size))
    }

    private fun JsonObject.ids(name: String): List<String> = getAsJsonArray(name)?.map { it.asString } ?: emptyList()

    private fun columnJson(id: String, withChildren: Boolean): JsonObject {
        val column = columns.getValue(id)
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("name", column.get("name").asString)
            column.get("imgurl")?.let { addProperty("imgurl", baseUrl + it.asString.removePrefix("/")) }
            if (withChildren) add("cols", column.ids("children").map { columnJson(it, false) }.toJsonArray())
        }
    }

    private fun ringJson(id: String) = rings.getValue(id).deepCopy().apply { addProperty("audiourl", baseUrl + "audio/$id.mp3") }

    private fun List<JsonElement>.toJsonArray() = JsonArray().also { array -> forEach { array.add(it) } }

    private fun reply(ex: HttpExchange, status: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
