// Stand-in for the photo-cloud backend (the SaaS HTTP API whose paths are the URL constants in
// lib_network/utils/ApiUrls.kt, airetoucher/api/*Urls.kt and live/api/LiveApi.kt), which can't be had
// here: a small server on loopback (JDK HttpServer, port chosen at start) that keeps albums, photos,
// categories, presets, collections ... in memory and answers with the envelope that
// lib_network's SerializationConverter decodes: {"code": "0", "message": ..., "data": ...}.
package com.peltaria.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors

/** A business error: answered as the envelope with this [code] (HTTP 200). */
class ApiError(val code: String, message: String) : RuntimeException(message)

/** One request as the handlers see it. */
class Call(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val bytes: ByteArray,
    val contentType: String
) {
    /** The body as JSON (null when it is not JSON). */
    val json: JsonElement? by lazy {
        if (bytes.isEmpty() || !contentType.contains("json")) null
        else runCatching { Json.parseToJsonElement(String(bytes)) }.getOrNull()
    }

    /** Form fields of an url-encoded body, or the text parts of a multipart body. */
    val form: Map<String, String> by lazy {
        when {
            contentType.startsWith("application/x-www-form-urlencoded") -> parseQuery(String(bytes))
            contentType.startsWith("multipart/form-data") -> Multipart.parse(contentType, bytes)
                .filter { it.fileName == null }.associate { it.name to String(it.data) }
            else -> emptyMap()
        }
    }

    val parts: List<Multipart.Part> by lazy {
        if (contentType.startsWith("multipart/form-data")) Multipart.parse(contentType, bytes) else emptyList()
    }

    /** A value from the query, the form or the JSON object body, under the first of [names] present. */
    fun param(vararg names: String): String? {
        for (name in names) {
            query[name]?.let { return it }
            form[name]?.let { return it }
            ((json as? JsonObject)?.get(name) as? JsonPrimitive)?.let { if (it !is JsonNull) return it.content }
        }
        return null
    }

    fun required(vararg names: String): String =
        param(*names) ?: throw ApiError(BackendServer.CODE_BAD_REQUEST, "missing parameter ${names.first()}")

    companion object {
        fun parseQuery(raw: String?): Map<String, String> {
            if (raw.isNullOrEmpty()) return emptyMap()
            return raw.split('&').filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                val k = if (i < 0) it else it.substring(0, i)
                val v = if (i < 0) "" else it.substring(i + 1)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
        }
    }
}

/** What a handler gives back: envelope data, or raw bytes (object store, images). */
sealed class Answer {
    class Data(val data: JsonElement) : Answer()
    class Raw(val status: Int, val bytes: ByteArray, val contentType: String) : Answer()
}

class BackendServer private constructor(private val server: HttpServer) {

    /** Everything the server knows; tests may look into it. */
    val state = BackendState()

    /** Base URL to give the app (AppBehaviorStatisticsModule.syncBaseUrl / NetApiKVConfig / NetConfig.host). */
    val baseUrl: String = "http://127.0.0.1:${server.address.port}"

    /** The token of the one account the server starts with; the app must send it as X-AS-AUTH-TOKEN. */
    val token: String = state.issueToken()

    private val routes = HashMap<String, (Call) -> Answer>()

    init {
        Routes(this, state).register()
        AlbumManagerRoutes(this, state).register()
        SnapshotRoutes(this, state).register()
        server.createContext("/") { exchange -> serve(exchange) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        server.start()
    }

    internal fun route(method: String, path: String, handler: (Call) -> Answer) {
        routes["$method $path"] = handler
    }

    /** Object-store and image paths (under [OPEN_PREFIXES]) take no token. */
    private fun serve(exchange: HttpExchange) {
        val answer: Answer = try {
            val call = Call(
                exchange.requestMethod,
                exchange.requestURI.path,
                Call.parseQuery(exchange.requestURI.rawQuery),
                exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
                exchange.requestBody.readBytes(),
                exchange.requestHeaders.getFirst("Content-Type") ?: ""
            )
            val handler = routes["${call.method} ${call.path}"]
                ?: routes["${call.method} ${OPEN_PREFIXES.firstOrNull { call.path.startsWith(it) }}"]
                ?: throw ApiError(CODE_NOT_FOUND, "no such endpoint: ${call.method} ${call.path}")
            if (OPEN_PREFIXES.none { call.path.startsWith(it) } && !state.isValidToken(call.headers["x-as-auth-token"])) {
                throw ApiError(CODE_TOKEN_INVALID, "token invalid")
            }
            handler(call)
        } catch (e: ApiError) {
            envelope(e.code, e.message, JsonNull)
        } catch (e: Exception) {
            envelope(CODE_SERVER_ERROR, e.toString(), JsonNull)
        }
        val (status, bytes, type) = when (answer) {
            is Answer.Raw -> Triple(answer.status, answer.bytes, answer.contentType)
            is Answer.Data -> Triple(200, answer.data.toString().toByteArray(), "application/json; charset=utf-8")
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun stop() {
        server.stop(0)
        (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    companion object {
        const val CODE_OK = "0"
        const val CODE_TOKEN_INVALID = "401"
        const val CODE_NOT_FOUND = "404"
        const val CODE_BAD_REQUEST = "400"
        const val CODE_SERVER_ERROR = "500"

        /** Paths answered without the app token: object store, image service, and the image URLs
         *  that image loaders (Glide) fetch without the app's headers. */
        val OPEN_PREFIXES = listOf(Routes.OBJECT_PREFIX, Routes.IMAGE_PREFIX, Routes.IMAGE_VIEW_PREFIX, Routes.FILTER_COVER_PATH)

        fun envelope(code: String, message: String?, data: JsonElement): Answer.Data = Answer.Data(buildJsonObject {
            put("code", code)
            put("message", message)
            put("data", data)
        })

        /** Starts a server on a free loopback port. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): BackendServer =
            BackendServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0))

        /** Start command: runs the server until the process ends and prints its base URL and token. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 0)
            println("backend stand-in at ${server.baseUrl} token ${server.token}")
            Thread.currentThread().join()
        }

        fun newId(prefix: String): String = prefix + UUID.randomUUID().toString().replace("-", "").take(16)
    }
}
