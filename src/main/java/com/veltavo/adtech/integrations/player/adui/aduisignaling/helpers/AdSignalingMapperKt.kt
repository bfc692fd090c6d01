/*
 * Maps core ad events and ad breaks into the payloads that the UI signaling output events carry.
 */
package com.veltavo.adtech.integrations.player.adui.aduisignaling.helpers

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdBreakPayload
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdPayload

/**
 * An ad counts as interactive only when it has a companion, and the last positional argument is
 * always 0L.
 */
internal fun AdEvent.toAdBreakState() = AdPayload(
    adBreak = adBreak,
    ad = ad,
    adIndexInBreak = adIndexInBreak,
    isInteractive = ad.adCompanion != null,
    0L
)

internal fun AdBreak.toAdBreakInfo() = AdBreakPayload(adBreak = this)
