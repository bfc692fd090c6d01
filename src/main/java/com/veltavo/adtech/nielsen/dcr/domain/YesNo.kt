/*
 * Pairs a Boolean with its lowercase word; toString returns the word, so YES prints as "yes".
 */
package com.veltavo.adtech.nielsen.dcr.domain

enum class YesNo(
    val value: Boolean,
    val strValue: String
) {
    YES(
        value = true,
        strValue = "yes"
    ),
    NO(
        value = false,
        strValue = "no"
    );
    override fun toString(): String {
        return strValue
    }
}
