/*
 * Checks whether the cached video for one asset key is playable. It resolves the asset's file path
 * through the manager's disk cache helper. When isMediaPlayable rejects that path, it logs and
 * sends a client error before returning false.
 */
package com.draratix.android.sdk.utility

class VideoPlayableCheck(
    private val manager: VideoCacheManagerImpl,
    private val assetKey: String
){

    suspend fun check(): Boolean {
            var mediaPlayable = true
            val filePath = manager.diskLruCacheHelper.getAssetFilePath(manager.context,assetKey)
            if (!isMediaPlayable(filePath)) {
                mediaPlayable = false
                val message = "Video NOT playable with asset key: $assetKey"
                DraraTixLog.e(message)
                manager.clientErrorController.sendClientError(
                    HyprErrorType.HYPRErrorTypeVastCachingAssetError,
                    message,
                    4
                )
            }

            return mediaPlayable
        }
}
