package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provide a Bitmap specified by the URL.
 *
 * The Bitmap is looked for in memory first and fetched from disk if not there.
 *
 * @param url The URL of the desired Bitmap
 */
internal suspend fun ImageCacheManager.getBitmapFromCache(url: String): Bitmap? =
    withContext(Dispatchers.IO) {
        memoryCache[url]?.get() ?: getBitmapFromFileCache(url)
    }
