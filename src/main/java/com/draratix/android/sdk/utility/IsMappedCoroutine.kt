package com.draratix.android.sdk.utility

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @return True if [url] is cached and ready to be used, false otherwise
 */
internal suspend fun ImageCacheManager.isMapped(url: String): Boolean =
    withContext(Dispatchers.IO) {
        memoryCache.containsKey(url) || openImageFileByUrl(url).exists()
    }
