/*
 * Cast target of a playback; Chromecast is the only one.
 */
package com.veltavo.android.events.payloads.enums

enum class CastType(val value: String) {
    CHROMECAST("chromecast"),
}
