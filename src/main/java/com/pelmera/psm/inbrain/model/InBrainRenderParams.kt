package com.pelmera.psm.inbrain.model

import kotlinx.serialization.Serializable

/**
 * Stores the information needed to render inBrain views.
 * All properties are required.
 *
 * @property wmukid Token that serves as the user ID.
 * @property view inBrain view identifier.
 * @property brand Brand the view belongs to.
 */
@Serializable
data class InBrainRenderParams(
    val wmukid: String,
    val view: String,
    val brand: String,
)
