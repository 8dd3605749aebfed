/*
 * Walks InternalStorageCacheSerializer through a journal's life: an empty load, a write and read
 * back, unreadable content, then deletion, with error reports caught by the test server.
 */
package com.draratix.android.sdk.utility

import com.draratix.android.sdk.TestServer
import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.network.HttpRequestExecutor
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InternalStorageCacheSerializerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun writeLoadAndDeleteTheJournal() = runBlocking {
        TestServer().use { server ->
            val serializer = InternalStorageCacheSerializer(
                "journal.json",
                ClientErrorController(HttpRequestExecutor(), server.url("/errors"))
            )
            // With no file yet, loading yields an empty object.
            assertEquals("{}", serializer.loadCacheJournal(context).toString())

            val journal = JSONObject().put("video", JSONObject().put("length", 1024))
            assertTrue(serializer.writeCacheJournalToStorage(context, journal.toString()))
            assertEquals(journal.toString(), serializer.loadCacheJournal(context).toString())

            // Writing does not check the payload, so broken JSON is stored. Loading it then gives
            // an empty object and posts one FailureToLoad report naming the file.
            assertTrue(serializer.writeCacheJournalToStorage(context, "{not json"))
            assertEquals("{}", serializer.loadCacheJournal(context).toString())
            // The recorded request is "POST /errors " followed by the JSON body, so stripping that
            // prefix leaves the report.
            val report = JSONObject(server.nextRequest()!!.removePrefix("POST /errors "))
            assertEquals("HYPRErrorTypeFailureToLoad", report.getString("type"))
            assertEquals("Error loading journal.json from disk.", report.getString("message"))

            assertTrue(serializer.deleteCacheJournal(context))
            assertFalse(File(context.filesDir, "journal.json").exists())
            // A second delete finds no file and returns false.
            assertFalse(serializer.deleteCacheJournal(context))
        }
    }
}
