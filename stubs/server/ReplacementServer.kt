// Stand-in for the app's backend, which can't be had: a small replacement HTTP server (JDK HttpServer + Gson)
// with its state in memory. Routes live in AuthRoutes.kt, ContentRoutes.kt and AigcRoutes.kt; text and images
// a model would make are plain stand-ins in StandIns.kt.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

val gson = GsonBuilder().disableHtmlEscaping().create()

fun log(msg: String) = println("[replacement-server] $msg")

/** What a handler answers; it is worked out under the state lock and written after it. */
sealed class Reply {
    class Json(val status: Int, val body: Any?, val cookies: List<String> = emptyList()) : Reply()
    class Text(val lines: List<String>) : Reply()
    class Bytes(val type: String, val bytes: ByteArray) : Reply()
}

/** Ends a handler with an error: HTTP [status] and a ServerResponse body carrying [code]. */
class Halt(val status: Int, val code: Int, msg: String) : Exception(msg)

fun wrap(data: Any?, success: Boolean = true, code: Int = 0, msg: String = "", login: Boolean = true) =
    linkedMapOf("login" to login, "success" to success, "error" to !success, "errorCode" to code, "errorMessage" to msg, "data" to data)

fun ok(data: Any? = null) = Reply.Json(200, wrap(data))
fun fail(code: Int, msg: String, status: Int = 200) = Reply.Json(status, wrap(null, false, code, msg))

const val SESSION_COOKIE = "next-auth.session-token"
const val CSRF_COOKIE = "next-auth.csrf-token"

/** One request: its body read as JSON or as form fields (both, where the app uses two), cookies and session. */
class Call(val x: HttpExchange, val st: State, val baseUrl: String) {
    val path: String = x.requestURI.path.trimEnd('/')
    private val text = x.requestBody.readBytes().toString(Charsets.UTF_8)
    val json: JsonObject = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: JsonObject()
    val form: Map<String, String> = parseForm(x.requestURI.rawQuery) +
        (if (text.trimStart().startsWith("{")) emptyMap() else parseForm(text))
    val cookies: Map<String, String> = x.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';', ',') }
        .mapNotNull { c -> c.split('=', limit = 2).takeIf { it.size == 2 && !it[0].trim().startsWith("$") }?.let { it[0].trim() to it[1].trim().trim('"') } }.toMap()
    val user: Account? get() = cookies[SESSION_COOKIE]?.let { st.sessions[it] }?.takeIf { it.expires.isAfter(now()) }?.let { st.accounts[it.accountId] }

    fun me(): Account = user ?: throw Halt(401, 401, "login expired")
    fun el(vararg keys: String): JsonElement? = keys.firstNotNullOfOrNull { k -> json[k]?.takeUnless { it.isJsonNull } }
    fun s(vararg keys: String): String? = el(*keys)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
        ?: keys.firstNotNullOfOrNull { form[it] }
    fun need(vararg keys: String): String = s(*keys)?.takeIf { it.isNotBlank() } ?: throw Halt(400, 400, "missing ${keys[0]}")
    fun i(vararg keys: String): Int? = s(*keys)?.toDoubleOrNull()?.toInt()
    fun b(vararg keys: String): Boolean? = s(*keys)?.toBooleanStrictOrNull()
    fun arr(vararg keys: String): JsonArray = el(*keys)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    private fun parseForm(s: String?): Map<String, String> = s.orEmpty().split('&').filter { '=' in it }
        .associate { p -> p.split('=', limit = 2).map { runCatching { URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) }.let { it[0] to it[1] } }
}

typealias Handler = Call.() -> Reply

class ReplacementServer private constructor(private val http: HttpServer, private val pool: ExecutorService) {
    val state = State()
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    /** Pause between streamed lines, so readers see the text arrive bit by bit. */
    @Volatile var lineDelayMs = 10L
    private val routes = HashMap<String, Handler>()

    fun route(vararg paths: String, h: Handler) = paths.forEach { routes[it] = h }

    fun stop() { http.stop(0); pool.shutdownNow() }

    /** A test's own call (no HTTP endpoint reaches it): marks a WeChat Pay order paid and grants what it bought. */
    fun markPaid(outTradeNo: String): Boolean = synchronized(state) { state.markPaid(outTradeNo) }

    /** A test's own call: ends every session at once, as when a login expires. */
    fun expireSessions() = synchronized(state) { state.sessions.clear() }

    /** The last sign-in code sent to a phone number or email address (the SMS/email stand-in also logs it). */
    fun sentCode(to: String): String? = synchronized(state) { state.codes[to] }

    private fun serve(x: HttpExchange) {
        val reply = try {
            val call = Call(x, state, baseUrl)
            val h = routes[call.path] ?: routes[call.path.substringBeforeLast('/') + "/*"]
                ?: routes.entries.firstOrNull { it.key.endsWith("/**") && call.path.startsWith(it.key.dropLast(2)) }?.value ?: throw Halt(404, 404, "no such endpoint: ${call.path}")
            synchronized(state) { call.h() }
        } catch (e: Halt) {
            Reply.Json(e.status, wrap(null, false, e.code, e.message.orEmpty(), login = e.status != 401))
        } catch (e: Exception) {
            log("error on ${x.requestURI}: $e"); Reply.Json(500, wrap(null, false, 500, e.toString()))
        }
        try {
            when (reply) {
                is Reply.Json -> {
                    reply.cookies.forEach { x.responseHeaders.add("Set-Cookie", it) }
                    send(x, reply.status, "application/json; charset=utf-8", gson.toJson(reply.body).toByteArray())
                }
                is Reply.Bytes -> send(x, 200, reply.type, reply.bytes)
                is Reply.Text -> {
                    x.responseHeaders["Content-Type"] = "text/plain; charset=utf-8"
                    x.sendResponseHeaders(200, 0)
                    x.responseBody.use { out ->
                        reply.lines.forEach { out.write("$it\n".toByteArray()); out.flush(); if (lineDelayMs > 0) Thread.sleep(lineDelayMs) }
                    }
                }
            }
        } catch (e: Exception) {
            log("write failed on ${x.requestURI}: $e")
        } finally { x.close() }
    }

    private fun send(x: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        x.responseHeaders["Content-Type"] = type
        x.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Starts the server on 127.0.0.1; port 0 takes a free one. */
        fun start(port: Int = 0): ReplacementServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val pool = Executors.newCachedThreadPool { r -> Thread(r, "replacement-server").apply { isDaemon = true } }
            val server = ReplacementServer(http, pool)
            http.executor = pool
            http.createContext("/") { server.serve(it) }
            server.authRoutes(); server.contentRoutes(); server.aigcRoutes()
            http.start()
            log("listening on ${server.baseUrl}")
            return server
        }
    }
}

/** Starts the replacement server on the port given as first argument (default 8765) until the process ends. */
fun main(args: Array<String>) {
    ReplacementServer.start(args.firstOrNull()?.toInt() ?: 8765)
    Thread.currentThread().join()
}
