package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

/**
 * ALL_ID allows the persistent device id; ZERO_ID uses a throw-away id and sends no hashed ids.
 */
@Serializable
enum class PsmPrivacyMode {
    ALL_ID,
    ZERO_ID
}
