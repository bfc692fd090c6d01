/*
 * Whether content is accessible, locked or not authorized for the user.
 */
package com.veltavo.android.events.payloads.enums

enum class AccessType(val value: String) {
    ACCESSIBLE("accessible"),
    LOCKED("locked"),
    NOT_AUTHORIZED("notAuthorized"),
}
