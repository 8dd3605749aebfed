package com.draratix.android.sdk.utility

import com.draratix.android.sdk.webview.JavascriptEvaluator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Dispatches a JavaScript CustomEvent named [eventName] with [eventData] as its detail.
 */
internal suspend fun sendCustomEvent(
    webView: JavascriptEvaluator,
    eventName: String,
    eventData: String
) = withContext(Dispatchers.Main) {
    webView.evaluate("window.dispatchEvent(new CustomEvent('$eventName', { detail: ${JSONObject.quote(eventData)} }));")
}
