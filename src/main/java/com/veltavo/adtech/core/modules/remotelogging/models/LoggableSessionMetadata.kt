package com.veltavo.adtech.core.modules.remotelogging.models

import kotlinx.serialization.Serializable

/**
 * Session metadata as sent to the remote log, with the advertising id and user ids redacted.
 */
@Serializable
data class LoggableSessionMetadata(
    val advertisingId: String?,
    val collectionId: String?,
    val isLoggedIn: Boolean?,
    val limitAdTracking: Boolean?,
    val oneTrustMetadata: LoggableOneTrustMetadata?,
    val sessionId: String,
    val user: LoggableUser?,
    val userOptOut: Boolean?,
)

/**
 * OneTrust consent as sent to the remote log.
 */
@Serializable
data class LoggableOneTrustMetadata(
    val advertising: Boolean,
    val consentToken: String?,
    val essential: Boolean,
    val measurePerformance: Boolean,
    val personalization: Boolean,
    val socialMedia: Boolean,
    val iabString: String?,
)

/**
 * The user as sent to the remote log, email and user id redacted.
 */
@Serializable
data class LoggableUser(
    val isSubscriber: Boolean,
    val ageRestriction: Boolean,
    val email: String?,
    val userId: String?,
)
