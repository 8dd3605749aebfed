/*
 * Formats one byte as two lowercase hex digits for joinToString.
 */
package com.draratix.android.sdk.utility

object ByteHexFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte) = "%02x".format(byte)
}
