package com.veltavo.adtech.core.models

/**
 * A description of the user ad tech is being supplied with.
 *
 * @property isSubscriber An indication of whether the user is premium or not.
 * @property ageRestriction An indication of whether content is age restricted or not.
 * @property email The user's email address.
 * @property userId A player specific identifier for a specific user.
 */
data class User(
    val isSubscriber: Boolean,
    val ageRestriction: Boolean,
    val email: String?,
    val userId: String?
)
