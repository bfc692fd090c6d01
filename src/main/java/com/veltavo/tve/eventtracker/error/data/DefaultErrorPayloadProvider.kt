/*
 * A function object that builds a new INTERNAL ErrorPayload with empty strings on each call, used
 * as the factory's default.
 */
package com.veltavo.tve.eventtracker.error.data

import com.veltavo.android.events.payloads.ErrorPayload

object DefaultErrorPayloadProvider: () -> ErrorPayload {
    override fun invoke(): ErrorPayload {
        return ErrorPayload(ErrorPayload.ActionType.INTERNAL, "", "")
    }
}
