package com.draratix.android.sdk.webview

import android.content.Context
import android.webkit.WebView

/**
 * A WebView that evaluates scripts in its current page.
 */
class JavascriptEvaluator(context: Context) : WebView(context) {
    fun evaluate(script: String) {
        evaluateJavascript(script, null)
    }
}
