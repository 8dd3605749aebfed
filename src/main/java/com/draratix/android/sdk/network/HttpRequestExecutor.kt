package com.draratix.android.sdk.network

import com.draratix.android.sdk.utility.DraraTixLog
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends HTTP requests through HttpURLConnection on the IO dispatcher.
 */
class HttpRequestExecutor {

    /**
     * Sends the request, with [body] as JSON when it is given, and hands the response body,
     * whatever its status, to [handler].
     *
     * @return Success with the handler's value, or Failure if no response came.
     */
    suspend fun <T> execute(
        url: String,
        body: String?,
        method: String,
        options: RequestOptions,
        handler: suspend (InputStream) -> T
    ): NetworkResult<T> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = options.timeoutMillis
            connection.readTimeout = options.timeoutMillis
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            val value = (stream ?: ByteArrayInputStream(ByteArray(0))).use { handler(it) }
            NetworkResult.Success(value, status, connection.contentLength.toLong())
        } catch (e: IOException) {
            DraraTixLog.e("Request to $url failed", e)
            NetworkResult.Failure(e)
        } finally {
            connection?.disconnect()
        }
    }
}
