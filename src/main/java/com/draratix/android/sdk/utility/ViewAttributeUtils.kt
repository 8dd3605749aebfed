package com.draratix.android.sdk.utility

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import com.draratix.android.R
import com.draratix.android.sdk.banner.DraraTixBannerSize

internal fun isLegacyAndroid() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

/**
 * Attempt to get the [DraraTixBannerSize] from an [AttributeSet]
 * @return the enum type or null if none found in the attr set
 * @param context - the context of the activity tied to the [DraraTixBannerView]
 * @param attrs - the attr set frm the xml
 */
fun getDraraTixAdSize(context: Context, attrs: AttributeSet): DraraTixBannerSize? {
    val array: TypedArray = context.theme.obtainStyledAttributes(
        attrs, R.styleable.DraraTixView, 0, 0
    )
    val adSize = array.getInteger(
        R.styleable.DraraTixView_draraTixAdSize,
        Integer.MIN_VALUE
    )
    if (adSize == Integer.MIN_VALUE) {
        DraraTixLog.d("DraraTixAdSize not defined in XML")
        return null
    }
    return when (adSize) {
        0 -> DraraTixBannerSize.DraraTixAdSizeShort
        1 -> DraraTixBannerSize.DraraTixAdSizeBanner
        2 -> DraraTixBannerSize.DraraTixAdSizeMediumRectangle
        3 -> DraraTixBannerSize.DraraTixAdSizeLeaderboard
        4 -> DraraTixBannerSize.DraraTixAdSizeSkyScraper
        5 -> DraraTixBannerSize.DraraTixAdSizeCustom(0, 0)
        else -> {
            DraraTixLog.d("Could not determine DraraTixAdSize from attributes")
            null
        }
    }
}

/**
 * Attempt to get the placement name string from the XML attrs
 * @return The placement name string or null if it is not found
 * @param context - the context of the activity tied to the [DraraTixBannerView]
 * @param attrs - the attr set frm the xml
 */
fun getPlacementName(context: Context, attrs: AttributeSet): String? {
    val array: TypedArray = context.theme.obtainStyledAttributes(
        attrs, R.styleable.DraraTixView, 0, 0
    )
    val placementName = array.getString(R.styleable.DraraTixView_draraTixPlacementName)
    if (placementName == null) {
        DraraTixLog.d("DraraTixPlacementName not defined in XML")
    }
    return placementName
}

/**
 * Opens a URL in the appropriate app.
 * If no activity can handle the URL, no action happens.
 *
 * @param context to use to start the activity
 * @param url the desired URL to be opened
 * @return true if an activity was started, false otherwise
 */
internal fun openUrl(context: Context, url: String): Boolean {
    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Intent.URI_INTENT_SCHEME or Intent.URI_ANDROID_APP_SCHEME
    } else {
        Intent.URI_INTENT_SCHEME
    }

    val intent = Intent.parseUri(url, flags).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return try {
        DraraTixLog.d("Starting Activity for intent $intent")
        context.startActivity(intent)
        true
    } catch (exception: ActivityNotFoundException) {
        DraraTixLog.d("Unable to start activity for intent $intent")
        false
    }
}
