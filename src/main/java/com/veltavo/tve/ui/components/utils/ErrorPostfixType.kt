/*
 * Each value is its constant's name in lower case; APIERROR sends the same string as
 * ErrorSubCategory.APIERROR.
 */
package com.veltavo.tve.ui.components.utils

/** The analytics error type postfixes. */
enum class ErrorPostfixType(val value: String) {
    APIERROR("apierror"),
    AUTHENTICATION("authentication"),
    AUTHORIZATION("authorization"),
    CONCURRENTSTREAMLIMIT("concurrentstreamlimit"),
    NETWORKCONNECTION("networkconnection"),
    PLAYBACK("playback")
}
