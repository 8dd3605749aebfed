/*
 * Serves bitmaps for URLs from a cache, or downloads and caches them on a miss, all on the IO
 * dispatcher. retrieveBitmap always returns a Result, either a cached hit or the outcome of a
 * download. downloadAndCacheImage only prefetches, skipping URLs that isMapped reports as cached
 * or that inProgressUrls marks as already downloading. inProgressUrls is shared with
 * downloadAndCacheBitmap, which adds and removes the entries.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.graphics.Bitmap
import com.draratix.android.sdk.network.HttpRequestExecutor
import java.lang.ref.SoftReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageCacheManager(
    internal val context: Context,
    internal val networkController: HttpRequestExecutor,
    internal val memoryCache: MutableMap<String, SoftReference<Bitmap>> = ConcurrentHashMap(),
    internal val retryLimit: Int = 3
) : ImageCache {
    /**
     * The set is synchronized because coroutines on IO threads add, remove and check URLs at the
     * same time.
     */
    internal val inProgressUrls: MutableSet<String> = Collections.synchronizedSet(HashSet())

    override suspend fun retrieveBitmap(url: String): Result<Bitmap> = withContext(Dispatchers.IO) {
        DraraTixLog.d("fetching [$url]")
        val bitmap: Bitmap?
        val retrieved = withContext(Dispatchers.IO) {
            isMapped(url)
        }
        if (!retrieved) {
            // On a miss the download's own Result, success or failure, becomes the result of the
            // call.
            downloadAndCacheBitmap(url)
        } else {
            bitmap = withContext(Dispatchers.IO) {
                getBitmapFromCache(url)
            }
            // A URL that is mapped but yields no bitmap is reported as a failure and is not
            // downloaded again here.
            if (bitmap == null) {
                Result.Failure("Failed to retrieve image from cache", 0, null)
            } else {
                Result.Success(bitmap)
            }
        }
    }

    override suspend fun downloadAndCacheImage(url: String) {
        withContext(Dispatchers.IO) {
            if (inProgressUrls.contains(url)) {
                DraraTixLog.d("Image $url download already in progress")
                return@withContext
            }
            val retrieved = withContext(Dispatchers.IO) {
                isMapped(url)
            }
            if (retrieved) {
                DraraTixLog.d("Image $url already cached")
                return@withContext
            }
            downloadAndCacheBitmap(url)
        }
    }
}
