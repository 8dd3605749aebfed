/*
 * Decodes the cached image file named for the URL on the IO dispatcher.
 */
package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches a Bitmap from the disk cache
 */
internal suspend fun ImageCacheManager.getBitmapFromFileCache(url: String): Bitmap? =
    withContext(Dispatchers.IO) {
        val imageFile = openImageFileByUrl(url)
        // decodeFile returns null for a missing or undecodable file, so callers get null rather
        // than an exception.
        BitmapFactory.decodeFile(imageFile.absolutePath)
    }
