/*
 * Implements the SDK error callback by passing each error payload to the event tracker.
 */
package com.veltavo.tve.adtech

import com.veltavo.android.events.callbacks.ErrorCallback
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.eventtracker.plugin.ConsentEventPlugin

class ErrorEventForwarder(private val eventTracker: DiscoveryEventTracker) : ErrorCallback {

    override fun FireErrorEvent(payload: ErrorPayload?) {
        // A null payload is dropped and nothing is reported.
        payload?.let {
            with(ConsentEventPlugin) {
                eventTracker.report(it)
            }
        }
    }
}
