package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import com.draratix.android.sdk.network.NetworkResult
import com.draratix.android.sdk.network.RequestOptions

/**
 * Class for fetching a Bitmap from a URL and returning it.
 */
internal class FetchBitmapCoroutine(
    private val manager: ImageCacheManager,
    private val url: String
) {

    /**
     * Fetches the bitmap and returns it.
     *
     * @return The Bitmap returned from the URL, null if unavailable.
     */
    suspend operator fun invoke(): Bitmap? {
        DraraTixLog.d("---fetchBitmap($url)")
        var attempts = manager.retryLimit

        var bitmap: Bitmap? = null
        // The do-while always makes at least one request. With retryLimit 3 it tries at most 3
        // times; with 0 or 1, exactly once.
        do {
            val success = (manager.networkController.execute(
                url,
                null,
                "GET",
                RequestOptions(),
                FetchBitmapResponseCoroutine()::invoke
            ) as? NetworkResult.Success)?.let { networkResult ->
                if (networkResult.statusCode() in 200..299) {
                    // A 2xx result with a null bitmap is not logged as an error, but the loop
                    // still retries.
                    bitmap = networkResult.value
                    true
                } else {
                    false
                }
            } ?: false

            if (!success) {
                DraraTixLog.e("error fetching bitmap $url")
            }
        } while (--attempts > 0 && bitmap == null)

        return bitmap
    }
}
