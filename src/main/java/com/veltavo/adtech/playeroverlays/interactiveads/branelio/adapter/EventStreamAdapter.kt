/*
 * Hook through which the BraneLio adapter hands interactive-ad click data onward.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter

import com.veltavo.adtech.playeroverlays.eventstream.models.InteractiveAdClickData

interface EventStreamAdapter {
    fun onInteractionClick(
        data: InteractiveAdClickData
    )
}
