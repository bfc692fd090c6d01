/*
 * Enumerates the two event kinds: identity and privacy.
 */
package com.pelmera.psm.utility

enum class EventType {
    IDENTITY,
    PRIVACY
}
