package com.veltavo.adtech.core.models

/**
 * A description of a user's session.
 *
 * @property advertisingId A unique identifier set by the system for advertising purposes.
 * @property collectionId An ID set for collections.
 * @property isLoggedIn Indicates whether the current user logged in for this session.
 * @property limitAdTracking Indicates whether the user has limited advertising tracking in their settings.
 * @property oneTrustMetadata Optional provider specific metadata for consent management info
 * @property sessionId A unique identifier for the current session, generated when not given.
 * @property user An optional instance of the user currently logged into the apps, if any.
 * @property userOptOut Indicates whether the user opted out, null when unknown.
 */
data class SessionMetadata(
    val advertisingId: String? = null,
    val collectionId: String? = null,
    val isLoggedIn: Boolean? = null,
    val limitAdTracking: Boolean? = null,
    val oneTrustMetadata: OneTrustMetadata? = null,
    val sessionId: String = SessionIdFactory.generate(),
    val user: User? = null,
    val userOptOut: Boolean? = null
)
