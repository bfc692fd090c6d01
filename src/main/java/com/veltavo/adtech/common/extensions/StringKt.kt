/*
 * Helpers for null or blank strings and for hex MD5 digests.
 */
package com.veltavo.adtech.common.extensions

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import timber.log.Timber

@JvmSynthetic
internal fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

internal fun String?.nullIfBlank(): String? = if (isNullOrBlank()) {
    null
} else {
    this
}

/**
 * Width of generated MD5 Hash.
 */
private const val MD5_HASH_WIDTH: Int = 32

/**
 * Logs and returns null if MD5 is unavailable.
 */
fun String.md5(): String? = try {
    MessageDigest.getInstance("MD5")
} catch (e: NoSuchAlgorithmException) {
    Timber.e("Error with creating message digest: ${e.message}")
    null
}?.let {
    // BigInteger drops leading zeros, so a first byte of 0x0f gives 31 hex digits; the result is
    // then padded back to 32.
    BigInteger(1, it.digest(toByteArray()))
}?.toString(16)
    ?.padStart(MD5_HASH_WIDTH, '0')
