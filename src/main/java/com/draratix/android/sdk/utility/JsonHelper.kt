package com.draratix.android.sdk.utility

import org.json.JSONObject

object JsonHelper {
    /**
     * @return The string for [key], or null where the key is missing or its value is JSON null.
     */
    fun getString(key: String, json: JSONObject): String? =
        if (json.isNull(key)) null else json.getString(key)
}
