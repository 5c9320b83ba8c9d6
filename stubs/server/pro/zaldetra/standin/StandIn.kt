/*
 * Stand-in for the company's ERP server, which can't be had here. A plain JDK HTTP server on
 * 127.0.0.1 holding its state in memory (Store), seeded at start with a small company. It does the
 * server's work for the endpoints listed in stubs/README.md: it checks passwords and sessions,
 * stores what is posted, numbers documents and computes totals and balances.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=pro.zaldetra.standin.StandInKt -Dport=8080
 * Tests start it in-process on a free port: StandIn().start().
 */
package pro.zaldetra.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/** A signed-in session: its user and the company it works in. */
class Session(val user: User, var companyId: String)

/** A request as the routes see it; session is null when signed out. */
class Call(
    val method: String,
    val path: String,
    val params: List<String>,
    val query: Map<String, String>,
    val contentType: String,
    val bytes: ByteArray,
    val session: Session?,
) {
    val user: User? get() = session?.user
    val companyId: String get() = session!!.companyId
    val json: JSONObject by lazy { runCatching { JSONObject(String(bytes, Charsets.UTF_8)) }.getOrElse { JSONObject() } }
    val parts: Map<String, Part> by lazy { Multipart.parse(contentType, bytes) }
}

/** An answer: a JSON body (or raw bytes) and the session to set, if any. */
class Reply(val status: Int, val body: Any, val setSession: String? = null, val contentType: String = "application/json; charset=utf-8")

fun ok(body: Any) = Reply(200, body)
fun fail(status: Int, message: String) = Reply(status, JSONObject().put("message", message))

/** A page for the web sheet (print and module pages): its title as heading, then body. */
fun htmlPage(title: String, body: String) = Reply(
    200, "<html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>".toByteArray(),
    contentType = "text/html; charset=utf-8",
)

class HttpError(val status: Int, message: String) : RuntimeException(message)

private class Route(val method: String, val pattern: Regex, val signedIn: Boolean, val handler: (Call) -> Reply)

class StandIn(private val port: Int = 0) {
    val store = Store()
    private val sessions = mutableMapOf<String, Session>()
    private val routes = mutableListOf<Route>()

    /** The fast path's actions by key (Quick.kt); each part of the stand-in adds its own. */
    val quickActions = mutableMapOf<String, (Call) -> Reply>()
    private lateinit var server: HttpServer

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** Adds an endpoint; "{id}" in the path matches one path segment and is handed on in Call.params. */
    fun route(method: String, path: String, signedIn: Boolean = true, handler: (Call) -> Reply) {
        routes += Route(method, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), signedIn, handler)
    }

    fun startSession(session: Session): String = UUID.randomUUID().toString().also { synchronized(sessions) { sessions[it] = session } }

    fun start(): StandIn {
        authRoutes(this)
        shellRoutes(this)
        attachmentRoutes(this)
        scanRoutes(this)
        scanCommitRoutes(this)
        paymentRoutes(this)
        purchasingRoutes(this)
        qualityRoutes(this)
        weighbridgeRoutes(this)
        collabRoutes(this)
        quickRoutes(this)
        tradeActions(this)
        advisorRoutes(this)
        plantActions(this)
        dealRoutes(this)
        salesRoutes(this)
        plantOpsRoutes(this)
        productionRoutes(this)
        pageRoutes(this)
        listen(port)
        return this
    }

    private fun listen(onPort: Int) {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", onPort), 0)
        server.executor = Executors.newFixedThreadPool(4)
        server.createContext("/") { exchange -> exchange.use { serve(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Listens again after stop(), on the same port and with the same state, as a server coming back. */
    fun resume(): StandIn = apply { listen(url.substringAfterLast(':').toInt()) }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val reply = try {
            val matches = routes.filter { it.pattern.matches(path) }
            val route = matches.firstOrNull { it.method == method }
            when {
                route == null && matches.isEmpty() -> fail(404, "لا يوجد مسار $path")
                route == null -> fail(405, "الطريقة $method غير مدعومة على $path")
                else -> {
                    val token = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
                        .map { it.trim() }.firstOrNull { it.startsWith("SESSION=") }?.removePrefix("SESSION=")
                    val session = token?.let { synchronized(sessions) { sessions[it] } }
                    if (route.signedIn && session == null) fail(401, "انتهت الجلسة، سجّل الدخول مرة أخرى")
                    else {
                        val call = Call(
                            method, path, route.pattern.matchEntire(path)!!.groupValues.drop(1), query(exchange.requestURI.rawQuery),
                            exchange.requestHeaders.getFirst("Content-Type").orEmpty(), exchange.requestBody.readBytes(), session,
                        )
                        synchronized(store) { route.handler(call) }
                    }
                }
            }
        } catch (e: HttpError) {
            fail(e.status, e.message.orEmpty())
        } catch (e: Exception) {
            fail(500, e.toString())
        }
        reply.setSession?.let { exchange.responseHeaders.add("Set-Cookie", "SESSION=$it; Path=/; HttpOnly") }
        val bytes = when (val body = reply.body) {
            is ByteArray -> body
            is JSONObject, is JSONArray -> body.toString().toByteArray()
            else -> body.toString().toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }.associate {
        val (k, v) = it.split("=", limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }
}

fun main(args: Array<String>) {
    val server = StandIn(args.firstOrNull()?.toInt() ?: System.getProperty("port")?.toInt() ?: 8080).start()
    println("stand-in server on ${server.url}")
}
