/*
 * Turns an error type, message and severity into a JSON object with those three keys and posts it
 * to one URL through HttpRequestExecutor. logError launches that post on a private IO scope and
 * returns at once, while sendClientError suspends until the request finishes.
 */
package com.draratix.android.sdk.analytics

import com.draratix.android.sdk.network.HttpRequestExecutor
import com.draratix.android.sdk.network.RequestOptions
import com.draratix.android.sdk.utility.HyprErrorType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reports client errors as JSON posted to [url].
 */
class ClientErrorController(
    private val httpRequestExecutor: HttpRequestExecutor,
    private val url: String
) {
    private val scope = CoroutineScope(Dispatchers.IO)

    suspend fun sendClientError(type: HyprErrorType, message: String, severity: Int) {
        val report = JSONObject()
            .put("type", type.name)
            .put("message", message)
            .put("severity", severity)
        // The empty handler ignores the response body, and the returned NetworkResult is dropped.
        httpRequestExecutor.execute(url, report.toString(), "POST", RequestOptions()) { }
    }

    /**
     * Sends the report without waiting for it.
     */
    fun logError(type: HyprErrorType, message: String, severity: Int) {
        scope.launch { sendClientError(type, message, severity) }
    }
}
