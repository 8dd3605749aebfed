/*
 * Persists a cache journal as a UTF-8 JSON text file named journalName in the app's private files
 * directory, and reads or deletes it there. Every operation runs on the IO dispatcher. Writing and
 * deleting report success as a Boolean. Loading always returns a JSONObject, which is empty when
 * the file is missing or unreadable; read failures are also logged and reported through the client
 * error controller.
 */
package com.draratix.android.sdk.utility

import android.content.Context

import com.draratix.android.sdk.analytics.ClientErrorController

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Stores the cache journal as a file in the app's internal storage.
 */
class InternalStorageCacheSerializer(
    private val journalName: String,
    private val clientErrorController: ClientErrorController
) : CacheJournalSerializer {

    override suspend fun writeCacheJournalToStorage(context:Context, payload: String): Boolean = withContext(Dispatchers.IO) {
            try {
                // MODE_PRIVATE replaces any existing journal rather than appending to it, and use
                // closes the stream even when the write throws.
                context.openFileOutput(journalName, Context.MODE_PRIVATE).use { outputStream ->
                    outputStream.write(payload.toByteArray(Charsets.UTF_8))
                }
                true
            } catch (e: Exception) {
                DraraTixLog.d("Exception writing cache journal to disk")
                false
            }
    }

    override suspend fun loadCacheJournal(context:Context): JSONObject = withContext(Dispatchers.IO)
        {
            try {
                val file = File(context.filesDir, journalName)
                // A missing file is not treated as an error: it returns an empty object without
                // any report.
                if (!file.exists()) {
                    return@withContext JSONObject()
                }
                // Both I/O failures and malformed JSON fall into the catch below.
                BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8)).use {
                    return@withContext JSONObject(it.readText())
                }
            } catch (e: Exception) {
                val message = "Error loading $journalName from disk."
                DraraTixLog.e(message)
                clientErrorController.sendClientError(
                    HyprErrorType.HYPRErrorTypeFailureToLoad,
                    message,
                    2
                )
            }

            // This line is reached only after the catch, because both success paths return early.
            return@withContext JSONObject()
    }

    /**
     * Deletes the cache Journal file
     */
    override suspend fun deleteCacheJournal(context:Context): Boolean = withContext(Dispatchers.IO){
        val file = File(context.filesDir, journalName)
        // delete returns false when the file did not exist or could not be removed.
        file.delete()
    }
}
