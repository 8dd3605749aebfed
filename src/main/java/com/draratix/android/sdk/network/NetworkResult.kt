package com.draratix.android.sdk.network

/**
 * The outcome of an HTTP request.
 */
sealed class NetworkResult<out T> {
    /**
     * A response, with any status.
     *
     * @param value What the handler made of the response body
     * @param length The response's length in bytes as the server gave it, -1 if it gave none
     */
    class Success<out T>(val value: T, private val status: Int, val length: Long) : NetworkResult<T>() {
        fun statusCode(): Int = status
    }

    /**
     * The request got no response.
     */
    class Failure(val exception: Exception) : NetworkResult<Nothing>()
}
