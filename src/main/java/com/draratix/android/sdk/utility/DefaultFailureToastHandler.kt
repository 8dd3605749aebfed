/*
 * Shows a short toast with the unable-to-save-image string, switching to the main dispatcher so
 * callers can invoke it from any coroutine context.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.widget.Toast

import com.draratix.android.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a toast upon a failure to save the resource.
 */
class DefaultFailureToastHandler: FailureToastHandler {
    override suspend fun showFailureToast(context: Context) {
        withContext(Dispatchers.Main){
            Toast.makeText(context, context.getString(R.string.draratix_unable_to_save_image), Toast.LENGTH_SHORT).show()
        }
    }
}
