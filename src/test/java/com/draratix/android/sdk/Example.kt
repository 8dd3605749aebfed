/*
 * Runs a sample caller under Robolectric that prints the results of the colour, density, hashing,
 * connection, HTML, URL and journal helpers.
 */
package com.draratix.android.sdk

import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.network.HttpRequestExecutor
import com.draratix.android.sdk.utility.ConnectionTypeProvider
import com.draratix.android.sdk.utility.InternalStorageCacheSerializer
import com.draratix.android.sdk.utility.dpToPx
import com.draratix.android.sdk.utility.getUrlOrDefault
import com.draratix.android.sdk.utility.md5
import com.draratix.android.sdk.utility.parseArgbColor
import com.draratix.android.sdk.utility.toSpanned
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A caller's use of the library, run under Robolectric with `mvn test -Dtest=Example`: it prints
 * what its calls return.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Reports would go to this address; none is sent here, as every value below is valid.
        val errors = ClientErrorController(HttpRequestExecutor(), "http://localhost:8080/errors")
        val ad = JSONObject("""{"clickUrl":"https://example.com/click","background":"33669980"}""")

        // UtilsTest reads the hex string as RRGGBBAA, so "33669980" prints as #80336699, with
        // alpha first.
        println("parseArgbColor: #" + Integer.toHexString(parseArgbColor(ad.getString("background"))))
        println("dpToPx(50): " + dpToPx(50, context))
        // Prints the hash as lowercase hex digits.
        println("md5: " + md5("https://example.com/video.mp4"))
        println("connection type: " + ConnectionTypeProvider(context).getConnectionType())
        // Prints the text without its tags, as Install now.
        println("toSpanned: " + toSpanned("<b>Install</b> now"))
        println("clickUrl: " + getUrlOrDefault(ad, "clickUrl", "https://example.com", errors))
        println("closeUrl: " + getUrlOrDefault(ad, "closeUrl", "https://example.com", errors))

        // The journal lives in a file of that name in the app's files directory, as
        // InternalStorageCacheSerializerTest checks.
        val journal = InternalStorageCacheSerializer("example_journal", errors)
        journal.writeCacheJournalToStorage(context, JSONObject().put("ads", 1).toString())
        // Reading back what was written just before prints {"ads":1}.
        println("journal: " + journal.loadCacheJournal(context))
    }
}
