/*
 * Holds independent helpers that share no state. They cover screen orientation derived from
 * rotation and display size, HTML to Spanned conversion, a media playability probe, free space on
 * the data partition, a validated URL lookup in JSON with a fallback, and an MD5 hex digest.
 */
package com.draratix.android.sdk.utility

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.Surface
import androidx.appcompat.app.AppCompatActivity
import com.draratix.android.sdk.analytics.ClientErrorController
import java.io.IOException
import java.net.URISyntaxException
import java.net.URL
import java.security.MessageDigest
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns the screen orientation for the device, based on the display rotation and dimensions.
 *
 * @param activity The current Activity where the screen orientation was last set.
 * @return The screen orientation -- one of ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
 * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT or
 * ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
 */
fun getScreenOrientation(activity: AppCompatActivity): Int {
    val rotation: Int = activity.windowManager.defaultDisplay.rotation
    val displayMetrics = DisplayMetrics()

    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    val resolutionWidth = displayMetrics.widthPixels
    val resolutionHeight = displayMetrics.heightPixels

    // This is true when the device's natural orientation is portrait, meaning taller at rotation 0
    // or 180 and wider at 90 or 270. For example, a 1080x2400 phone turned to ROTATION_90 reports
    // 2400x1080, so it is natural-portrait and maps to LANDSCAPE. A square display counts as not
    // portrait and uses the landscape table.
    val isDisplayInPortrait =
        rotation == Surface.ROTATION_0 && resolutionHeight > resolutionWidth ||
            rotation == Surface.ROTATION_180 && resolutionHeight > resolutionWidth ||
            rotation == Surface.ROTATION_90 && resolutionWidth > resolutionHeight ||
            rotation == Surface.ROTATION_270 && resolutionWidth > resolutionHeight

    return when {
        isDisplayInPortrait -> when (rotation) {
            Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> {
                DraraTixLog.e("Unknown screen orientation. Defaulting to portrait.")
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        else -> when (rotation) {
            // Natural-landscape devices reverse the mapping: a wide tablet at rotation 0 is
            // LANDSCAPE, and at ROTATION_90 it is tall and maps to PORTRAIT.
            Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            else -> {
                DraraTixLog.e("Unknown screen orientation. Defaulting to landscape.")
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }
}

/**
 * On API 24 and above, CSS colors in the markup are honoured; older versions use the deprecated
 * one-argument overload, which is why the warning is suppressed.
 */
@Suppress("DEPRECATION")
fun toSpanned(spanText: String): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(spanText, Html.FROM_HTML_OPTION_USE_CSS_COLORS)
} else {
    Html.fromHtml(spanText)
}

/**
 * Returns true only if a player can take the path and prepare synchronously, blocking the caller
 * meanwhile. Any exception yields false, and the player is released on both paths.
 */
fun isMediaPlayable(mediaFilePath: String): Boolean {
    var mediaPlayer: MediaPlayer? = null
    try {
        mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(mediaFilePath)
        mediaPlayer.prepare()
    } catch (e: Exception) {
        return false
    } finally {
        mediaPlayer?.release()
    }
    return true
}

fun getAvailableDiskSpace(): Long {
    val stats = StatFs(Environment.getDataDirectory().path)
    // Free bytes on the data partition are block size times available blocks, for example 4096 ×
    // 1000 = 4,096,000.
    return stats.blockSizeLong * stats.availableBlocksLong
}

@Throws(JSONException::class)
fun getUrlOrDefault(
    json: JSONObject,
    key: String,
    defaultUrl: String,
    clientErrorController: ClientErrorController
): String {
    try {
        // JSONObject.get throws when the key is absent, so a missing key returns the default
        // silently, without logging or reporting an error.
        json[key] // Trigger a JSONException if the key is missing
    } catch (e: JSONException) {
        return defaultUrl
    }
    val url = JsonHelper.getString(key, json)

    // A null or empty value falls back to the default with only a debug log and no error report.
    if (url.isNullOrEmpty()) {
        DraraTixLog.d("URL for $key is null or empty")
        return defaultUrl
    }

    try {
        // The URL constructor rejects a string with no scheme or an unknown one by throwing
        // MalformedURLException, an IOException. toURI rejects characters such as a space with
        // URISyntaxException. Both cases report a JSON parsing error and return the default.
        URL(url).toURI()
    } catch (e: IOException) {
        DraraTixLog.e("URL for $key is invalid")
        clientErrorController.logError(
            HyprErrorType.HYPRErrorTypeJSONParsingFailure,
            "URL for $key is invalid",
            3
        )
        return defaultUrl
    } catch (e: URISyntaxException) {
        DraraTixLog.e("URL for $key contains invalid characters")
        clientErrorController.logError(
            HyprErrorType.HYPRErrorTypeJSONParsingFailure,
            "URL for $key contains invalid characters",
            3
        )
        return defaultUrl
    }

    return url
}

/**
 * Returns the lowercase hex MD5 digest of the UTF-8 bytes of [data].
 */
fun md5(data: String): String = MessageDigest.getInstance("MD5")
    .digest(data.toByteArray())
    .joinToString("", transform = ByteHexFormatter)
