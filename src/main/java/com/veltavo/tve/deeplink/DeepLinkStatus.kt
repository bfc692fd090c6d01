package com.veltavo.tve.deeplink

/**
 * Whether a deeplink route is pending; UNDEFINED while a token has expired and no route is known.
 */
enum class DeepLinkStatus {
    NO_ROUTE,
    ROUTE,
    UNDEFINED
}
