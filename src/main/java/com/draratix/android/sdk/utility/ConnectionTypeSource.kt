package com.draratix.android.sdk.utility

/**
 * Tells the type of the network connection in use.
 */
interface ConnectionTypeSource {
    fun getConnectionType(): String
}
