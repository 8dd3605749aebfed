package com.draratix.android.sdk.utility

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

/**
 * Coroutine class for reading an input stream and returning the bitmap from that stream.
 */
internal class FetchBitmapResponseCoroutine {
    /**
     * Reads the input stream and returns the bitmap in that stream if one exists. Null otherwise.
     * @param inputStream InputStream
     * @return Bitmap or null.
     */
    suspend operator fun invoke(inputStream: InputStream): Bitmap? {
        // use closes the stream even if decoding throws; decodeStream returns null for undecodable
        // data.
        return inputStream.use(BitmapFactory::decodeStream)
    }

}
