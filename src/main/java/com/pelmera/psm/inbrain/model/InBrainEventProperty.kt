package com.pelmera.psm.inbrain.model

import kotlinx.serialization.Serializable

/**
 * Stores the properties of an inBrain event.
 * All properties are optional and default to null.
 *
 * @property id inBrain event ID.
 * @property promoPosition Position of the promotion the event came from.
 * @property impressionId ID of the promotion impression.
 * @property surveyId inBrain's ID for the survey.
 * @property surveyQuestion The survey question.
 * @property surveyResponse The survey responses from the participant.
 * @property campaignId ID of the campaign the event belongs to.
 */
@Serializable
data class InBrainEventProperty(
    val id: String? = null,
    val promoPosition: String? = null,
    val impressionId: String? = null,
    val surveyId: String? = null,
    val surveyQuestion: String? = null,
    val surveyResponse: List<String>? = null,
    val campaignId: String? = null,
)
