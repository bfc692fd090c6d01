/*
 * Turns null, empty or "null" strings, and null integers, into the literal "NULL".
 */
package com.veltavo.adtech.kantar

object NullSafeFormatter {

    fun formatString(value: String?): String {
        return if (value.isNullOrEmpty() || value == "null") {
            "NULL"
        } else {
            value
        }
    }

    fun formatInteger(value: Int?): String {
        return value?.toString() ?: "NULL"
    }
}
