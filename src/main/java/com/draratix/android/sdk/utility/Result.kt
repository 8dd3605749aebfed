package com.draratix.android.sdk.utility

/**
 * The outcome of an operation: its value, or why it failed.
 */
sealed class Result<out T> {
    data class Success<out T>(val value: T) : Result<T>()

    data class Failure(
        val message: String,
        val code: Int,
        val exception: Exception?
    ) : Result<Nothing>()
}
