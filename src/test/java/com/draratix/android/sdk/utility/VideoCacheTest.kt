/*
 * Robolectric tests drive VideoCacheManagerImpl against a local TestServer. A successful download
 * stores the fetched bytes at the asset path for the URL's md5. Low free space or an unserved URL
 * yields Failure(false), and VideoPlayableCheck passes only for keys registered with
 * ShadowMediaPlayer. Failures are checked through JSON error reports that ClientErrorController
 * posts to the server's /errors path, read in request order.
 */
package com.draratix.android.sdk.utility

import android.os.Environment
import com.draratix.android.sdk.TestServer
import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.network.HttpRequestExecutor
import com.draratix.android.sdk.preload.DiskLruCacheHelper
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoCacheTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = TestServer()
    /**
     * The fixed seed gives the same 5000 bytes on each run, matching the size expected in Success.
     */
    private val video = Random(7).nextBytes(5000)
    private val manager = VideoCacheManagerImpl(
        context,
        ClientErrorController(HttpRequestExecutor(), server.url("/errors")),
        HttpRequestExecutor(),
        DiskLruCacheHelper(context),
        CoroutineScope(Dispatchers.IO)
    )

    @After
    fun stopServer() = server.close()

    /**
     * Registers media info for the cache file path of the key so the shadow player accepts that
     * file; keys never registered here are what make the check fail.
     */
    private fun playable(key: String) = ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource(manager.diskLruCacheHelper.getAssetFilePath(context, key)),
        ShadowMediaPlayer.MediaInfo(1000, 0)
    )

    /**
     * Takes the next recorded request, strips its method-and-path prefix and parses the rest as
     * JSON; the !! throws if nothing was recorded.
     */
    private fun report() = JSONObject(server.nextRequest()!!.removePrefix("POST /errors "))

    @Test
    fun downloadStoresTheVideoUnderItsMd5() = runBlocking {
        server.responses["/ad.mp4"] = 200 to video
        val url = server.url("/ad.mp4")
        // A thousand available blocks leave room for the video, unlike the single block registered
        // in the next test.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000)
        // Registered before downloading so the stored file is already known to the player shadow.
        playable(md5(url))

        assertEquals(VideoDownloadResult.Success(true, 5000), manager.downloadVideo(manager, url))
        assertArrayEquals(video, File(manager.diskLruCacheHelper.getAssetFilePath(context, md5(url))).readBytes())
        // Exactly one GET was sent, and the following poll proves no error report followed it.
        assertEquals("GET /ad.mp4 ", server.nextRequest())
        assertNull(server.requests.poll())
    }

    @Test
    fun tooLittleSpaceOrAMissingVideoFails() = runBlocking {
        server.responses["/ad.mp4"] = 200 to video
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1, 1)
        assertEquals(VideoDownloadResult.Failure(false), manager.downloadVideo(manager, server.url("/ad.mp4")))
        // The video is still requested under low space, so this GET is discarded before the report
        // is read.
        server.nextRequest()
        val report = report()
        assertEquals("HYPRErrorTypeVastCachingAssetError", report.getString("type"))
        assertTrue(report.getString("message").startsWith("Failed to cache vast video. Insufficient storage."))

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000)
        // No response is configured for /gone.mp4, so the download fails even with space restored.
        assertEquals(VideoDownloadResult.Failure(false), manager.downloadVideo(manager, server.url("/gone.mp4")))
    }

    @Test
    fun playableCheckReportsAVideoThePlayerRejects() = runBlocking {
        playable("good")
        assertTrue(VideoPlayableCheck(manager, "good").check())
        // A playable key sends no error report.
        assertNull(server.requests.poll())

        assertFalse(VideoPlayableCheck(manager, "bad").check())
        assertEquals("Video NOT playable with asset key: bad", report().getString("message"))
    }
}
