package com.veltavo.adtech.common

/**
 * A URL as it came from a response or config; [url] and [value] read the same text.
 */
data class UrlSource(val value: String) {
    val url: String get() = value
}
