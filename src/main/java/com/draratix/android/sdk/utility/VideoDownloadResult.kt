package com.draratix.android.sdk.utility

/**
 * The outcome of downloadVideo.
 */
sealed class VideoDownloadResult {
    /**
     * @param isCached true when the cached video passed the playability check
     * @param length the video's length in bytes
     */
    data class Success(val isCached: Boolean, val length: Long) : VideoDownloadResult()

    /**
     * @param retryable true when the download may be tried again
     */
    data class Failure(val retryable: Boolean) : VideoDownloadResult()
}
