package com.veltavo.adtech.nielsen.dcr.domain

/**
 * Generates a session identifier for Nielsen playback tracking.
 *
 * The session ID format consists of:
 * - A fixed-length prefix of random alphanumeric characters
 * - Followed by the current timestamp in seconds since epoch
 *
 * @param currentTimestampMs Current time in milliseconds
 * @param length Length of the random prefix portion (default: 29 characters)
 * @return A session identifier string combining random characters and timestamp
 */

private const val session_id_length = 29
private val ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray()

/**
 * Example: with the default length of 29, the result is 29 random characters followed by the epoch
 * seconds, such as 29 chars plus "1700000000". A length of 0 or less gives only the seconds.
 */
fun generateSessionId(currentTimestampMs: Long, length: Int = session_id_length): String {
    val builder = StringBuilder()
    for (i in 1..length) {
        // Math.random() is below 1.0, so the index always stays within 0..61.
        builder.append(ALPHANUMERIC[(Math.random() * ALPHANUMERIC.size).toInt()])
    }
    // The milliseconds are truncated to whole seconds, so 1999 ms gives 1.
    val timestampSec = currentTimestampMs.millisToSeconds()
    return builder.append(timestampSec).toString()
}
