/*
 * Lists banner sizes as a closed set: five fixed sizes and one custom width and height.
 */
package com.draratix.android.sdk.banner

/**
 * The sizes of a banner ad.
 */
sealed class DraraTixBannerSize {
    object DraraTixAdSizeShort : DraraTixBannerSize()
    object DraraTixAdSizeBanner : DraraTixBannerSize()
    object DraraTixAdSizeMediumRectangle : DraraTixBannerSize()
    object DraraTixAdSizeLeaderboard : DraraTixBannerSize()
    object DraraTixAdSizeSkyScraper : DraraTixBannerSize()
    /**
     * As a data class, two custom sizes with equal dimensions compare equal.
     */
    data class DraraTixAdSizeCustom(val width: Int, val height: Int) : DraraTixBannerSize()
}
