package com.pelmera.psm.inbrain.model

import kotlinx.serialization.Serializable

/**
 * Stores the information needed to register an event with inBrain.
 * All properties are required.
 *
 * @property wmukid Token that serves as the user ID.
 * @property eventTimestamp Time of the event.
 * @property eventId inBrain ID associated with the event.
 * @property eventName Description of the event.
 * @property platform Platform the event comes from.
 * @property brand Brand the event belongs to.
 * @property eventProperties Additional properties for the given event.
 */
@Serializable
internal data class InBrainRegParams(
    val wmukid: String,
    val eventTimestamp: String,
    val eventId: String,
    val eventName: String,
    val platform: String,
    val brand: String,
    val eventProperties: InBrainEventProperties,
)
