/*
 * Downloads a video into the disk cache under the MD5 of its URL, streaming the response body
 * straight into a prepared entry. Only a 2xx success whose write callback returned true is then
 * checked for free space, size and playability. Any other outcome, including an exception, ends in
 * Failure(false).
 */
package com.draratix.android.sdk.utility

import com.draratix.android.sdk.network.NetworkResult
import com.draratix.android.sdk.network.RequestOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

@Suppress("BlockingMethodInNonBlockingContext")
internal suspend fun CoroutineScope.downloadVideo(
    manager: VideoCacheManagerImpl,
    url: String
): VideoDownloadResult {
    DraraTixLog.d("Starting video download.")
    try {
        val hash = md5(url)
        // The entry must exist before execute runs, because the stream callback writes into it
        // under the same hash.
        manager.diskLruCacheHelper.prepareEntry(hash)
        val result: NetworkResult<Boolean> = manager.networkRequestController.execute(
            url, null, "GET", RequestOptions()
        ) { inputStream ->
            manager.diskLruCacheHelper.writeEntry(hash, inputStream)
        }
        // A failed or non-2xx result matches no branch and drops through to the Failure(false) at
        // the end.
        if (result is NetworkResult.Success && result.statusCode() in 200..299) {
            if (result.value) {
                val availableSpace = getAvailableDiskSpace()
                // The space check runs after the bytes are already written. For example, a length
                // of 500 with 400 available sends the storage client error.
                if (result.length < availableSpace) {
                    val size = manager.diskLruCacheHelper.getEntrySize(hash)
                    val isCached = VideoPlayableCheck(manager, hash).check()
                    // Compares the bytes on disk with the response length. isCached is computed
                    // first, but it is only returned when the two match.
                    if (size != result.length) {
                        DraraTixLog.e(
                            "Incomplete Download." +
                                    "Downloaded: " + size +
                                    "." +
                                    "Expected: " + result.length + "."
                        )
                        return VideoDownloadResult.Failure(true)
                    } else {
                        return VideoDownloadResult.Success(isCached, result.length)
                    }
                } else {
                    manager.clientErrorController.sendClientError(
                        HyprErrorType.HYPRErrorTypeVastCachingAssetError,
                        "Failed to cache vast video. Insufficient storage. Free space left: $availableSpace, video length: ${result.length}, video url: $url",
                        4
                    )
                    return VideoDownloadResult.Failure(false)
                }
            } else {
                DraraTixLog.e("Download not put to disk.")
                return VideoDownloadResult.Failure(true)
            }
        }
    } catch (e: Exception) {
        // Coroutine cancellation also lands here. isActive tells a real error from a cancelled
        // scope, and both cases return Failure(false).
        if (isActive) DraraTixLog.e("Exception downloading video", e)
        else DraraTixLog.d("Download cancelled for $url")
    }

    return VideoDownloadResult.Failure(false)
}
