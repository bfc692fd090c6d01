/*
 * Carries one linear ad with its break, its position in that break and its interactive flag, so ad
 * signals can delegate AdEventData2 to it.
 */
package com.veltavo.adtech.integrations.player.adui.aduisignaling

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.modules.events.AdEventData2

data class AdPayload(
    override val adBreak: AdBreak,
    override val ad: LinearAd,
    override val adIndexInBreak: Int,
    override val isInteractive: Boolean,
    val adEndInStreamTimeMs: Long,
) : AdEventData2
