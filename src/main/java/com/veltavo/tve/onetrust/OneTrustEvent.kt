package com.veltavo.tve.onetrust

/**
 * What the user did in the OneTrust banner or preference center.
 */
enum class OneTrustEvent {
    INIT_PREFERENCE_CENTER,
    HIDE_PREFERENCE_CENTER,
    PREFERENCE_CENTER_CONFIRM_CHOICES,
    PREFERENCE_CENTER_ACCEPT_ALL,
    BANNER_CLICKED_ACCEPT_ALL
}
