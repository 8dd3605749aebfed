/*
 * Checks the standalone helpers under Robolectric: colour parsing and dp/px conversion, MD5 hex,
 * connection type, screen orientation, HTML to Spanned, media playability, free disk space, and
 * picking a URL from JSON with error reports. Robolectric shadows set the display rotation,
 * network state, media results and disk statistics.
 */
package com.draratix.android.sdk.utility

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.telephony.TelephonyManager
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Surface
import androidx.appcompat.app.AppCompatActivity
import com.draratix.android.sdk.TestServer
import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.network.HttpRequestExecutor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun colorsAndDensity() {
        // Eight hex digits are read as red, green, blue, then alpha, so FF000080 is red at alpha
        // 0x80, and six digits give an opaque colour.
        assertEquals(Color.argb(0x80, 0xFF, 0, 0), parseArgbColor("FF000080"))
        assertEquals(Color.rgb(0x12, 0x34, 0x56), parseArgbColor("123456"))
        // xhdpi has density 2, so 20 px is 10 dp and 10 dp is 20 px. A negative pixel count gives
        // 0, as does a null context.
        RuntimeEnvironment.setQualifiers("xhdpi")
        assertEquals(10f, pxToDp(20, context))
        assertEquals(0f, pxToDp(-5, context))
        assertEquals(20, dpToPx(10, context))
        assertEquals(0, dpToPx(10, null))
        assertEquals(0, dpToPx(0, context))
    }

    @Test
    fun md5IsLowercaseHex() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", md5("hello"))
        // The byte -1 is 0xFF and is written as two lowercase digits.
        assertEquals("ff", ByteHexFormatter(-1))
    }

    @Test
    fun connectionType() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        fun connect(transport: Int) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(capabilities).addTransportType(transport)
            // Each call replaces the active network's capabilities, so the transport set last is
            // the one reported.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        }
        val provider = ConnectionTypeProvider(context)
        connect(NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals("WIFI", provider.getConnectionType())

        connect(NetworkCapabilities.TRANSPORT_CELLULAR)
        // Cellular, while the telephony service reports roaming, is expected to read as roaming.
        shadowOf(context.getSystemService(TelephonyManager::class.java)!!).setIsNetworkRoaming(true)
        assertEquals("roaming", provider.getConnectionType())

        // Without active network info, the type is Undetermined.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("Undetermined", provider.getConnectionType())
    }

    @Test
    fun screenOrientation() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        }.setup().get()
        // The default portrait configuration at rotation 0 gives portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, getScreenOrientation(activity))
        ShadowDisplay.getDefaultDisplay().let { shadowOf(it).setRotation(Surface.ROTATION_180) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, getScreenOrientation(activity))
        // Orientation follows both the configuration and the rotation: in landscape, 0 gives
        // landscape and 270 gives reverse landscape.
        RuntimeEnvironment.setQualifiers("land")
        ShadowDisplay.getDefaultDisplay().let { shadowOf(it).setRotation(Surface.ROTATION_0) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, getScreenOrientation(activity))
        ShadowDisplay.getDefaultDisplay().let { shadowOf(it).setRotation(Surface.ROTATION_270) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, getScreenOrientation(activity))
    }

    @Test
    fun htmlToSpanned() {
        val spanned = toSpanned("<b>Bold</b> <span style=\"color:red\">red</span>")
        assertEquals("Bold red", spanned.toString())
        // Only the bold range 0 to 4 carries a style span, and the red word at 5 to 8 carries a
        // red colour span.
        assertEquals(1, spanned.getSpans(0, 4, StyleSpan::class.java).size)
        assertEquals(Color.RED, spanned.getSpans(5, 8, ForegroundColorSpan::class.java).single().foregroundColor)
    }

    @Test
    fun mediaPlayable() {
        // A registered media info makes the shadow player prepare the file, and a registered
        // exception makes preparing it fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/video.mp4"), ShadowMediaPlayer.MediaInfo(1000, 0))
        assertTrue(isMediaPlayable("/video.mp4"))
        ShadowMediaPlayer.addException(DataSource.toDataSource("/broken.mp4"), java.io.IOException("broken"))
        assertFalse(isMediaPlayable("/broken.mp4"))
    }

    @Test
    fun availableDiskSpace() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10)
        // registerStats takes total, free and available blocks, and with the shadow's 4096-byte
        // blocks the 10 available blocks give 40960 bytes.
        assertEquals(10L * 4096, getAvailableDiskSpace())
    }

    @Test
    fun urlFromJsonOrDefault() {
        TestServer().use { server ->
            val errors = ClientErrorController(HttpRequestExecutor(), server.url("/errors"))
            val json = JSONObject("""{"click":"https://example.com/c?id=1","none":null,"empty":"",""" +
                """"scheme":"nope://x","spaces":"https://example.com/a b"}""")
            val default = "https://example.com/default"
            assertEquals("https://example.com/c?id=1", getUrlOrDefault(json, "click", default, errors))
            // An absent key, a JSON null and an empty string each fall back to the default, and
            // none of them sends a report.
            for (key in listOf("missing", "none", "empty")) {
                assertEquals(default, getUrlOrDefault(json, key, default, errors))
            }
            assertEquals(default, getUrlOrDefault(json, "scheme", default, errors))
            assertEquals(default, getUrlOrDefault(json, "spaces", default, errors))
            // Only the bad scheme and the space each post a report, and the messages are sorted
            // because the two may arrive in either order.
            val reports = listOf(server.nextRequest(), server.nextRequest()).map {
                JSONObject(it!!.removePrefix("POST /errors "))
            }
            assertEquals(listOf("URL for scheme is invalid", "URL for spaces contains invalid characters"),
                reports.map { it.getString("message") }.sorted())
            assertEquals("HYPRErrorTypeJSONParsingFailure", reports[0].getString("type"))
            assertEquals(3, reports[0].getInt("severity"))
            // A third report would be waiting here, and none is.
            assertNull(server.requests.poll())
        }
    }
}
