package com.draratix.android.sdk

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * An HTTP server on 127.0.0.1 for the tests: answers a path with the status and body set for it in
 * [responses], any other with 404, and keeps each request as "METHOD path body" in [requests].
 */
class TestServer : AutoCloseable {
    val responses = ConcurrentHashMap<String, Pair<Int, ByteArray>>()
    val requests = LinkedBlockingQueue<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            requests += "${exchange.requestMethod} ${exchange.requestURI.path} $body"
            val (status, bytes) = responses[exchange.requestURI.path] ?: (404 to ByteArray(0))
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /** The next request, waiting for it up to five seconds. */
    fun nextRequest(): String? = requests.poll(5, TimeUnit.SECONDS)

    override fun close() = server.stop(0)
}
