/*
 * Turns interactive-ad click data into an InteractionClickPayload and fires it through the
 * EventStreams PlayerCallback, implementing the EventStreamAdapter hook that BraneLioAdapterImpl
 * calls on conversion-email events.
 */
package com.veltavo.adtech.playeroverlays.eventstream.adapter

import com.veltavo.adtech.playeroverlays.eventstream.models.InteractiveAdClickData
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter.EventStreamAdapter
import com.veltavo.android.events.callbacks.PlayerCallback
import com.veltavo.android.events.payloads.InteractionClickPayload
import timber.log.Timber

/**
 * Forwards BraneLio click-to-contact data to the EventStreams player callback; a null callback
 * turns every click into a log line only.
 */
internal class EventStreamClickAdapter(
    private val playerCallback: PlayerCallback?
) : EventStreamAdapter {
    override fun onInteractionClick(data: InteractiveAdClickData) {

        // Every click is logged; the not-sending suffix is appended only when playerCallback is
        // null, because takeIf yields null otherwise and orEmpty then drops it.
        Timber.d(
            "BraneLio click-to-contact clicked: $data." +
                    " Not sending because EventStreams callback is null!".takeIf { playerCallback == null }
                        .orEmpty()
        )

        playerCallback?.FireAdClickToContact(data.toPayload())
    }

    /**
     * The four ids go through the constructor and the other six values are copied onto the payload
     * afterwards.
     */
    fun InteractiveAdClickData.toPayload() =
        InteractionClickPayload(
            advertiserId,
            campaignId,
            bundleId,
            creativeId
        ).also {
            it.contentType = contentType
            it.personalized = personalized
            it.element = element
            it.targetText = targetText
            it.targetURI = targetURI
            it.templateId = templateId
        }
}
