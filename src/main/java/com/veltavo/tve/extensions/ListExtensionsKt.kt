/*
 * Copies list elements into a JSONArray in order, giving an empty array for null.
 */
package com.veltavo.tve.extensions

import org.json.JSONArray

fun List<Any>?.toJsonArray(): JSONArray {
    val jArray = JSONArray()
    this?.forEach { jArray.put(it) }
    return jArray
}
