/*
 * Wraps a single ad break so break signals can delegate AdEventBase to it.
 */
package com.veltavo.adtech.integrations.player.adui.aduisignaling

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.modules.events.AdEventBase

data class AdBreakPayload(
    override val adBreak: AdBreak,
) : AdEventBase
