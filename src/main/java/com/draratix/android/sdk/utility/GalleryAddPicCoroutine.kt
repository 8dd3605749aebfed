package com.draratix.android.sdk.utility

import android.content.Context
import android.os.Build
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Class to add a picture to the photo gallery of the device.
 */
internal class GalleryAddPicCoroutine(
    private val context: Context,
    private val filePath: String
) {

    /**
     * Adds the designated file to the device gallery in an IO context.
     */
    suspend operator fun invoke() {
        val file = File(filePath)
        // A missing or zero-length file is only logged; nothing is added to the gallery.
        if (file.exists() && file.length() > 0) {
            // Q and later use a separate insertion path; both branches do their file work on the
            // IO dispatcher.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Runs on the IO dispatcher
                withContext(Dispatchers.IO) {
                    addToGalleryQandAbove(filePath, context)
                }
            } else {
                withContext(Dispatchers.IO) {
                    addToGalleryPreQ(filePath, context)
                }
            }
        } else {
            DraraTixLog.d("No file found to save.")
        }
    }
}
