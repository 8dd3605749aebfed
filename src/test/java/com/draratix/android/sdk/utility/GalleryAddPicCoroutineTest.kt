/*
 * Checks how GalleryAddPicCoroutine copies an image file into the shared gallery. On newer
 * releases it goes through a pending MediaStore row, before Android 10 through a file copy and a
 * media-scanner broadcast, and it does nothing when the file does not exist. Each test saves one 4
 * by 4 PNG written into the cache directory.
 */
package com.draratix.android.sdk.utility

import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class GalleryAddPicCoroutineTest {
    private val context = RuntimeEnvironment.getApplication()
    private val picture = File(context.cacheDir, "photo.png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun savesThroughMediaStore() = runBlocking {
        val saved = ByteArrayOutputStream()
        val images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // The test expects the inserted row to get id 1, so the bytes written for that row's URI
        // land in saved.
        shadowOf(context.contentResolver).registerOutputStream(ContentUris.withAppendedId(images, 1), saved)

        GalleryAddPicCoroutine(context, picture.path)()

        val inserted = shadowOf(context.contentResolver).insertStatements.single()
        assertEquals(images, inserted.uri)
        assertEquals("image/png", inserted.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // The row starts pending, and the single update below clears the flag to publish it.
        assertEquals(1, inserted.contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
        val published = shadowOf(context.contentResolver).updateStatements.single()
        assertEquals(0, published.contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
        assertTrue(saved.size() > 0)
    }

    @Test
    fun savesIntoPicturesBeforeAndroid10() = runBlocking {
        // Forcing SDK_INT to 28 takes the pre-Android 10 path, and finally restores 35 so later
        // tests see the usual level even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            GalleryAddPicCoroutine(context, picture.path)()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        val copy = File(Environment.getExternalStorageDirectory(), "Pictures/photo.png")
        assertTrue(copy.length() > 0)
        val scan = shadowOf(context).broadcastIntents.single()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(Uri.fromFile(copy), scan.data)
    }

    @Test
    fun missingFileSavesNothing() = runBlocking {
        // No insert and no broadcast means nothing was saved for a file that does not exist.
        GalleryAddPicCoroutine(context, File(context.cacheDir, "missing.png").path)()
        assertTrue(shadowOf(context.contentResolver).insertStatements.isEmpty())
        assertTrue(shadowOf(context).broadcastIntents.isEmpty())
    }
}
