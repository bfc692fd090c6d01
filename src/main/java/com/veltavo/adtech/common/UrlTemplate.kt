package com.veltavo.adtech.common

/**
 * A URL template (RFC 6570 style) as it came from a response, expanded by its user.
 */
data class UrlTemplate(val value: String)
