package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Function to download and store a bitmap in the disk cache
 * @param imageUrl URL of the image to download
 */
internal suspend fun ImageCacheManager.downloadAndCacheBitmap(imageUrl: String): Result<Bitmap> =
    withContext(Dispatchers.IO) {
        // Marks the URL so downloadAndCacheImage skips duplicate requests. The mark is removed
        // whether the fetch returned a bitmap, returned none or threw.
        inProgressUrls.add(imageUrl)
        try {
            val bitmap = withContext(Dispatchers.IO) {
                FetchBitmapCoroutine(this@downloadAndCacheBitmap, imageUrl)()
            }

            if (bitmap != null) {
                withContext(Dispatchers.IO) {
                    BitmapDiskStoreAction(this@downloadAndCacheBitmap, imageUrl, bitmap).store()
                }
            }
            if (bitmap != null) {
                Result.Success(bitmap)
            } else {
                // A failed fetch leaves nothing written to the disk store.
                Result.Failure("Failed to download and cache image", 0, null)
            }
        } finally {
            inProgressUrls.remove(imageUrl)
        }
    }
