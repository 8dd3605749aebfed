package com.draratix.android.sdk.network

/**
 * @param timeoutMillis The connect and the read timeout of a request
 */
class RequestOptions(val timeoutMillis: Int = 30_000)
