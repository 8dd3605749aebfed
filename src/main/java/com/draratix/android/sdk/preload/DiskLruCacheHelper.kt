package com.draratix.android.sdk.preload

import android.content.Context
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Keeps downloaded assets in a DiskLruCache, in a folder of the app's cache directory.
 */
class DiskLruCacheHelper(context: Context, maxSize: Long = DEFAULT_MAX_SIZE) {
    private val cache = DiskLruCache.open(directory(context), 1, 1, maxSize)

    /**
     * Removes what is stored for [key], so that a new download starts afresh.
     */
    fun prepareEntry(key: String) {
        cache.remove(key)
    }

    /**
     * @return true if the whole stream was written into the cache under [key]
     */
    fun writeEntry(key: String, inputStream: InputStream): Boolean {
        val editor = cache.edit(key) ?: return false
        return try {
            editor.newOutputStream(0).use { inputStream.copyTo(it) }
            editor.commit()
            true
        } catch (e: IOException) {
            editor.abort()
            false
        }
    }

    /**
     * @return The number of bytes stored for [key], 0 if none
     */
    fun getEntrySize(key: String): Long = cache.get(key)?.use { it.getLength(0) } ?: 0

    /**
     * @return The path of the file holding the bytes stored for [key]
     */
    fun getAssetFilePath(context: Context, key: String): String = File(directory(context), "$key.0").path

    private companion object {
        const val DEFAULT_MAX_SIZE = 100L * 1024 * 1024

        fun directory(context: Context) = File(context.cacheDir, "draratix_assets")
    }
}
