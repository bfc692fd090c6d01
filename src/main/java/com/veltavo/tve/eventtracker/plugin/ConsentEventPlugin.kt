package com.veltavo.tve.eventtracker.plugin

import com.veltavo.android.events.payloads.base.DiscoveryPayload

/**
 * The sender the event handlers hand their payloads to.
 */
interface ConsentEventPlugin {

    fun trackEvent(payload: DiscoveryPayload, isImmediately: Boolean = false)

    fun setCollectionId(collectionId: String?)

    companion object {
        /**
         * Reports a payload raised outside the app's screens (an SDK error) with the next batch.
         */
        fun ConsentEventPlugin.report(payload: DiscoveryPayload) {
            trackEvent(payload, false)
        }
    }
}
