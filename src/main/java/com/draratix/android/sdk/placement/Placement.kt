package com.draratix.android.sdk.placement

import androidx.annotation.Keep

/**
 * Keeps this interface and its member names from being removed or renamed by code shrinking, so
 * callers outside the library can still bind to them. Every load comes in suspend, lambda and
 * listener forms. Overloads without a name use the default placement, and each one reports true
 * only when the placement is ready to show.
 */
@Keep
interface Placement {

    /**
     * Placement type
     */
    var type: PlacementType

    /**
     * Returns the placement name.
     */
    val name: String?

    /**
     * Sets the listener that will be notified when this placement expires.
     */
    fun setPlacementExpiryListener(listener: DraraTixPlacementExpiryListener?)

    /**
     * Returns the availability of an ad to be displayed.
     */
    fun isAdAvailable(): Boolean

    /**
     * Async load an ad
     * @param name The placement name to fetch
     * @return The result of loading the placement. True if placement is ready
     * to be shown, false otherwise.
     */
    suspend fun loadAd(name: String): Boolean

    /**
     * Async load an ad from the default placement.
     * @return The result of loading the placement. True if placement is ready
     * to be shown, false otherwise.
     */
    suspend fun loadAd(): Boolean

    /**
     * Initiates the fetching of an ad from the default placement.
     * @param callback Called on completion of the load. True if placement is ready
     * to be shown, false otherwise.
     */
    fun loadAd(callback: (Boolean) -> Unit)

    /**
     * Initiates the fetching of an ad from the default placement.
     * This method uses a [DraraTixLoadAdListener] as a callback.
     */
    fun loadAd(listener: DraraTixLoadAdListener)

    /**
     * Initiates the fetching of an ad from the given placement.
     * This method uses a [DraraTixLoadAdListener] as a callback.
     * @param name The placement name to fetch.
     * @param listener The listener to notify on success or failure.
     */
    fun loadAd(name: String, listener: DraraTixLoadAdListener)

    /**
     * Initiates the fetching of an ad from the given placement.
     * @param name The placement name to fetch.
     * @param callback Called on completion of the load. True if placement is ready
     * to be shown, false otherwise.
     */
    fun loadAd(name: String, callback: (Boolean) -> Unit)

    /**
     * Initiates the displaying of an ad.
     * This method uses a [DraraTixShowListener] as a callback.
     */
    fun showAd(listener: DraraTixShowListener)
}
