package com.veltavo.android.events.callbacks

import com.veltavo.android.events.payloads.ErrorPayload

/** Receives error payloads (implemented by the host app). */
interface ErrorCallback {
    fun FireErrorEvent(payload: ErrorPayload?)
}
