/*
 * Converts an observability ErrorEvent into an ErrorPayload. Fatal events become USER_FACING and
 * all others INTERNAL, and the event category is prefixed with "adtech-" to form the type.
 */
package com.veltavo.adtech.eventstream.adapter

import com.veltavo.adtech.core.observability.attributes.HasStreamDetails
import com.veltavo.adtech.core.observability.events.ErrorEvent
import com.veltavo.android.events.payloads.Content
import com.veltavo.android.events.payloads.ErrorPayload

object ErrorEventMapper {
    @JvmStatic
    fun toErrorPayload(event: ErrorEvent): ErrorPayload {
        return ErrorPayload(
                if (event.isFatal) ErrorPayload.ActionType.USER_FACING else ErrorPayload.ActionType.INTERNAL,
                "adtech-${event.category}",
                event.errorCode,
        ).apply {
            event.message?.let { message = it }
            // Only events that carry stream details get content details. A non-null sessionId then
            // overwrites the collectionId produced by toContent.
            if(event is HasStreamDetails) {
                contentDetails = event.toContent().apply {
                    event.sessionId?.let{ collectionId = it }
                }
            }
        }
    }
}
