/*
 * Serializable wrapper that puts an InBrainEventProperty under an inbrain field.
 */
package com.pelmera.psm.inbrain.model

import kotlinx.serialization.Serializable

@Serializable
internal data class InBrainEventProperties (
    val inbrain: InBrainEventProperty,
)
