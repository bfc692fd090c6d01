/*
 * Immutable error-event data used as EventData. Optional fields default to null, severity defaults
 * to ERROR, and the immediately flag defaults to false and is reported through isImmediately.
 */
package com.veltavo.tve.eventtracker.error.model

import com.veltavo.android.events.payloads.ContentDetails
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.tve.eventtracker.common.model.EventData

data class ErrorEventPayload(
    val actionType: ErrorPayload.ActionType,
    val typePrefix: String,
    val typePostfix: String,
    val code: String,
    val name: String?,
    val display: String?,
    val message: String?,
    val errorActions: List<ErrorPayload.ErrorCTA>? = null,
    val severity: ErrorPayload.Severity = ErrorPayload.Severity.ERROR,
    val contentDetails: ContentDetails? = null,
    val contentId: String? = null,
    val universalId: String? = null,
    val immediately: Boolean = false
) : EventData {
    override fun isImmediately(): Boolean = immediately
}
