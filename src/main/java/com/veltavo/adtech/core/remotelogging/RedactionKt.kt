/*
 * String extensions that mask sensitive values. IP addresses are replaced wherever the dotted-quad
 * pattern matches, while the email, user id and advertising id variants replace the entire string.
 */
package com.veltavo.adtech.core.remotelogging

fun String.redactIpAddress(): String {
    return ipAddressRegex.replace(this, "<REDACTED_IP>")
}

private val ipAddressRegex =
    "((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)".toRegex()

fun String.redactEmail(): String {
    return "<REDACTED_EMAIL>"
}

fun String.redactUserId(): String {
    return "<REDACTED_USER_ID>"
}

fun String.redactAdvertisingId(): String {
    return "<REDACTED_ADVERTISING_ID>"
}
