package com.draratix.android.sdk.utility

import android.content.Context

/**
 * Tells the user that a resource could not be saved.
 */
interface FailureToastHandler {
    suspend fun showFailureToast(context: Context)
}
