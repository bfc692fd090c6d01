/*
 * Serializable record of optional, mutable fields, all nullable; each defaults to null except
 * surveyResponse, which starts as an empty list.
 */
package com.pelmera.psm.utility

import kotlinx.serialization.Serializable

@Serializable
data class PsmInBrainProperties(
    var id: String? = null,
    var impressionId: String? = null,
    var promoPosition: Int? = null,
    var destinationURL: String? = null,
    var campaignId: String? = null,
    var surveyId: String? = null,
    var surveyQuestion: String? = null,
    var surveyResponse: List<String>? = emptyList()
)
