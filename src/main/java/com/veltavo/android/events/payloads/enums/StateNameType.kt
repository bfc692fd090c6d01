/*
 * Declares one state name, PIP, with its lowercase string value.
 */
package com.veltavo.android.events.payloads.enums

enum class StateNameType(val value: String) {
    PIP("pip"),
}
