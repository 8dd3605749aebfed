package com.draratix.android.sdk.utility

import android.graphics.Bitmap

/**
 * A cache of images fetched by URL.
 */
interface ImageCache {
    suspend fun retrieveBitmap(url: String): Result<Bitmap>

    suspend fun downloadAndCacheImage(url: String)
}
