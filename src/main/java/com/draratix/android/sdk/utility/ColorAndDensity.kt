package com.draratix.android.sdk.utility

import android.content.Context
import android.graphics.Color

/**
 * Parse an RGB/RGBA color string, given without a leading '#', to a color integer. If the color
 * string is in RGBA format, the alpha value will be moved to the front (as ARGB).
 *
 * @param argb Either an RGB RRGGBB or an RGBA RRGGBBAA color
 * @return The integer color.
 */
fun parseArgbColor(argb: String): Int {
    var rgb = argb
    // E.g. "FF000080" becomes "80FF0000", half-transparent red. Other lengths are passed through
    // unchanged.
    if (argb.length == 8) {
        // Color.parseColor expects ARGB, so move the trailing alpha channel to the front.
        rgb = "${argb.substring(6)}${argb.substring(0, 6)}"
    }
    // Color.parseColor throws IllegalArgumentException for malformed input.
    return Color.parseColor("#$rgb")
}

/**
 * Convert a pixel value to a display-independent pixel (dp) value.
 *
 * @param pixel The number pixels to convert to dp
 * @param context The context to use to get display information
 */
fun pxToDp(pixel: Int, context: Context): Float = if (pixel <= 0) {
    0f
} else {
    pixel / context.resources.displayMetrics.density
}

/**
 * Convert a display-independent pixel (dp) value to a pixel value.
 *
 * @param dp The number of dp to convert to pixels
 * @param context The context to use to get display information
 */
fun dpToPx(dp: Int, context: Context?): Int = if (context == null) {
    0
} else if (dp <= 0) {
    0
} else {
    (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
