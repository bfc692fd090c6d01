package com.veltavo.player.cast.data

import com.google.gson.Gson
import org.json.JSONObject

internal fun Gson.buildCastJson(
    customData: CastCustomData,
    connectionMetadata: CastConnectionMetadata?,
    extraCustomData: Map<String, Any?>
): JSONObject? {
    // Later maps win on duplicate keys, so extra custom data overrides both the custom data and
    // the connection metadata.
    val data = map(customData) +
            map(connectionMetadata) +
            extraCustomData
    return this.JSONObject(data)
}

// Returns null when the value cannot be serialized to a JSON object
internal fun Gson.JSONObject(any: Any?): JSONObject? = runCatching {
    org.json.JSONObject(toJson(any))
}.getOrNull()

// Round-trips the value through JSON; falls back to an empty map on failure
@Suppress("UNCHECKED_CAST")
internal fun Gson.map(any: Any?): Map<String, Any> = runCatching {
    val toJson = toJson(any)
    fromJson(toJson, Map::class.java) as Map<String, Any>
}.getOrElse { emptyMap() }
