/*
 * Checks ImageCacheManager against the test server. A bitmap is downloaded once and kept both in
 * memory and in a cache-directory file, prefetching skips cached images, and a failing download is
 * tried exactly retryLimit times. The image served is a 3 by 2 PNG.
 */
package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import com.draratix.android.sdk.TestServer
import com.draratix.android.sdk.network.HttpRequestExecutor
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageCacheManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * Recorded requests read "GET path body", and the trailing space stops a path from matching a
     * longer one that begins with it.
     */
    private fun TestServer.count(path: String) = requests.count { it.startsWith("GET $path ") }

    @Test
    fun retrieveDownloadsOnceThenServesFromTheCache() = runBlocking {
        TestServer().use { server ->
            server.responses["/ad.png"] = 200 to png
            val url = server.url("/ad.png")
            val manager = ImageCacheManager(context, HttpRequestExecutor())

            val first = manager.retrieveBitmap(url) as Result.Success
            assertEquals(3, first.value.width)
            assertEquals(first.value, manager.memoryCache[url]?.get())
            // The disk copy is a file named by the URL's hashCode in the cache directory.
            assertTrue(File(context.cacheDir, url.hashCode().toString()).length() > 0)

            // Clearing the memory cache makes the second call read the disk copy, and a single
            // request proves there was no second download.
            manager.memoryCache.clear()
            val second = manager.retrieveBitmap(url) as Result.Success
            assertEquals(2, second.value.height)
            assertEquals(1, server.count("/ad.png"))
        }
    }

    @Test
    fun prefetchSkipsCachedImages() = runBlocking {
        TestServer().use { server ->
            server.responses["/banner.png"] = 200 to png
            val manager = ImageCacheManager(context, HttpRequestExecutor())
            manager.downloadAndCacheImage(server.url("/banner.png"))
            manager.downloadAndCacheImage(server.url("/banner.png"))
            assertEquals(1, server.count("/banner.png"))
            assertTrue(manager.isMapped(server.url("/banner.png")))
        }
    }

    @Test
    fun failingDownloadIsTriedRetryLimitTimes() = runBlocking {
        TestServer().use { server ->
            val manager = ImageCacheManager(context, HttpRequestExecutor(), retryLimit = 2)
            // Nothing is set for this path, so the server answers 404 each time.
            val result = manager.retrieveBitmap(server.url("/missing.png"))
            assertTrue(result is Result.Failure)
            assertEquals(2, server.count("/missing.png"))
            // After giving up, the URL is no longer marked in progress.
            assertTrue(manager.inProgressUrls.isEmpty())
        }
    }
}
