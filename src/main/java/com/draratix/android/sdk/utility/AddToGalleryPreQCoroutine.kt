package com.draratix.android.sdk.utility

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Function for storing a photo to a gallery for supported devices that run on Android API versions lower than 29
 * @param filePath local file path to store in gallery
 */
internal suspend fun addToGalleryPreQ(filePath: String, context: Context): String? = withContext(Dispatchers.IO) {
    // Writes into the shared external Pictures directory; the result of mkdirs is not checked.
    val storageDirectory =
        File(Environment.getExternalStorageDirectory().toString() + File.separator + "Pictures")
    if (!storageDirectory.exists()) {
        storageDirectory.mkdirs()
    }
    var file: File? = null
    val imageName = File(filePath).name
    try {
        // A file with the same name already there is overwritten.
        file = File(storageDirectory, imageName)
        val fileOutputStream: OutputStream = FileOutputStream(file)
        fileOutputStream.use {
            val bitmap: Bitmap = BitmapFactory.decodeFile(filePath)
            // Always re-encoded as JPEG at quality 100, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
        }
    } catch (e: Exception) {
        DraraTixLog.e("Exception when trying to store a picture", e)
        file?.delete()
        file = null
    }
    var path: String? = null
    if (file != null) {
        // add the scan media to the gallery
        path = file.path
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri: Uri = Uri.fromFile(File(path))
        mediaScanIntent.data = contentUri
        context.sendBroadcast(mediaScanIntent)
    }
    // Null means the copy failed and no scan broadcast was sent.
    path
}
