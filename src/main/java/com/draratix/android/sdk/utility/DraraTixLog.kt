package com.draratix.android.sdk.utility

import android.util.Log

/**
 * Writes the library's log lines to logcat under one tag.
 */
object DraraTixLog {
    private const val TAG = "DraraTix"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
