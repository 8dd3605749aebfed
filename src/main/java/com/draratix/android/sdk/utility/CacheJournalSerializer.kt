/*
 * Declares suspending calls to store a journal string, read it back as a JSONObject, and delete
 * it.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import org.json.JSONObject

/**
 * Writes, loads and deletes the cache journal.
 */
interface CacheJournalSerializer {
    suspend fun writeCacheJournalToStorage(context: Context, payload: String): Boolean

    suspend fun loadCacheJournal(context: Context): JSONObject

    suspend fun deleteCacheJournal(context: Context): Boolean
}
