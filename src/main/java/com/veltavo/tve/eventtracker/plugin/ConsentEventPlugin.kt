package com.veltavo.tve.eventtracker.plugin

import com.veltavo.android.events.payloads.base.DiscoveryPayload

/**
 * The sender the event handlers hand their payloads to.
 */
interface ConsentEventPlugin {

    fun trackEvent(payload: DiscoveryPayload, isImmediately: Boolean)

    fun setCollectionId(collectionId: String?)
}
