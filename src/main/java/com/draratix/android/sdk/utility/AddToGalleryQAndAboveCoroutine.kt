/*
 * Copies an image file into the shared Pictures collection through MediaStore, working on the IO
 * dispatcher. It picks PNG or JPEG from the file extension and inserts a pending row. It then
 * re-encodes the decoded bitmap at quality 100 into that row's stream and clears the pending flag
 * so the image becomes visible.
 */
package com.draratix.android.sdk.utility

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Function for storing a photo to a gallery for supported devices that run on Android API 29 or above
 * @param filePath local file path to store in gallery
 */
internal suspend fun addToGalleryQandAbove(filePath: String, context: Context) = withContext(Dispatchers.IO) {
    try {
        val compressFormat: Bitmap.CompressFormat
        val mimeType: String
        val file = File(filePath)
        // The extension is compared case-insensitively, so "shot.PNG" is stored as PNG, while
        // "shot.jpg" or a file with no extension falls through to JPEG.
        if (file.extension.endsWith("png", true)) {
            compressFormat = Bitmap.CompressFormat.PNG
            mimeType = "image/png"
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG
            mimeType = "image/jpeg"
        }
        val content = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/")
            // A pending entry stays hidden from other apps until the IS_PENDING reset below runs
            // after the bytes are written.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val contentResolver = context.contentResolver
        // If the insert yields no row, the call ends early with null and nothing is written.
        val insertUri: Uri = contentResolver.insert(uri, content) ?: return@withContext null
        val fileOutputStream: OutputStream? = contentResolver.openOutputStream(insertUri)
        fileOutputStream.use {
            val bitmap = BitmapFactory.decodeFile(filePath)
            bitmap.compress(compressFormat, 100, it!!)
        }
        // The values are cleared so the update changes only IS_PENDING and does not resend the
        // name, type or path.
        content.clear()
        content.put(MediaStore.Images.Media.IS_PENDING, 0)
        contentResolver.update(insertUri, content, null, null)
    } catch (e: Exception) {
        DraraTixLog.e("Exception when trying to store a picture (Q and Above)", e)
    }
}
