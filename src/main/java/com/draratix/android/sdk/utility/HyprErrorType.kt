package com.draratix.android.sdk.utility

/**
 * Types of the errors reported through ClientErrorController.
 */
enum class HyprErrorType {
    HYPRErrorTypeJSONParsingFailure,
    HYPRErrorTypeVastCachingAssetError,
    HYPRErrorTypeFailureToLoad
}
