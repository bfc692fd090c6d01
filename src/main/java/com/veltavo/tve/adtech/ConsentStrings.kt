/*
 * Gives a non-null US privacy string and an optional TC string.
 */
package com.veltavo.tve.adtech

interface ConsentStrings {

    fun getUspPrivacyString(): String

    fun getTcString(): String?

}
