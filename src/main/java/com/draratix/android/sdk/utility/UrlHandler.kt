package com.draratix.android.sdk.utility

/**
 * Receives the URL of a tapped link.
 */
interface UrlHandler {
    fun onLinkedClicked(url: String)
}
