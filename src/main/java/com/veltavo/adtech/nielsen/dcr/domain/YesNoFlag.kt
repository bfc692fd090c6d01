/*
 * Single-letter counterpart of YesNo: toString gives "y" or "n", and Boolean.toYesNoFlag picks
 * between them.
 */
package com.veltavo.adtech.nielsen.dcr.domain

enum class YesNoFlag(
    val value: Boolean,
    val strValue: String
) {
    Y(
        value = true,
        strValue = "y"
    ),
    N(
        value = false,
        strValue = "n"
    );
    override fun toString(): String {
        return strValue
    }
}
