package com.draratix.android.sdk.utility

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @param url The URL of an image to show
 * @return A new File named by the hash of `url` in `context`s cache directory
 */
internal suspend fun ImageCacheManager.openImageFileByUrl(url: String) =
    withContext(Dispatchers.IO) {
        File(context.cacheDir, url.hashCode().toString())
    }
