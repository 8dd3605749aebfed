package com.draratix.android.sdk.utility

import android.graphics.Bitmap

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference

/**
 * Action for storing a Bitmap to disk and memory.
 *
 * @param cacheManager The image cache holding the memory cache and context.
 * @param key The key to look up the cached image.
 * @param bitmap The bitmap that will be cached.
 */
internal class BitmapDiskStoreAction(
    private val cacheManager: ImageCacheManager,
    private val key: String,
    private val bitmap: Bitmap
) {
    suspend fun store() {
            // The memory entry is set before the disk write, so it remains even if writing fails.
            cacheManager.memoryCache[key] = SoftReference(bitmap)
            try {
                // The file is named by the key's hash code, so distinct keys with equal hashes
                // share one file.
                val file = File(cacheManager.context.cacheDir, key.hashCode().toString())
                val outputStream = BufferedOutputStream(FileOutputStream(file), 65535)
                outputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
                    outputStream.flush()
                }
            } catch (e: IOException) {
                DraraTixLog.e("Exception storing the image $key to disk", e)
            }
        }
}
