/*
 * Values are the constant names in lower case with underscores dropped, e.g.
 * UN_AUTHENTICATED_ERROR sends unauthenticatederror.
 */
package com.veltavo.tve.ui.components.utils

/** The analytics error categories. */
enum class ErrorCategory(val value: String) {
    CLIENT_ERROR("clienterror"),
    GENERAL("general"),
    INVALID_PLATFORM_ERROR("invalidplatformerror"),
    NETWORK_ERROR("networkerror"),
    SERVER_ERROR("servererror"),
    UNEXPECTED_HTTP_ERROR("unexpectedhttperror"),
    UN_AUTHENTICATED_ERROR("unauthenticatederror")
}
