/*
 * Declares the sealed family of ad events; each direct implementation must live in this package
 * and module and also exposes the stream session fields. Nested types add break start, pause-ad
 * start or resolved linear-ad details.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.ads.PauseAd

sealed interface AdEvent2 : OutputEvent, StreamSession {
    /**
     * Nested only by name: it does not extend AdEvent2.
     */
    interface TimedEvent : ChapterAware, ChapterInfo {
        val duration: Duration
    }

    interface AdBreakStartEvent : AdEvent2 {
        val adsTotalInBreak: Int
        val adBreakIndex: Int
        val adBreak: AdBreak
        val duration: Duration
    }

    interface AdStartedEvent : AdEvent2 {
        val ad: PauseAd
    }

    sealed interface ResolvedAdEvent : AdEvent2, AdEventSource {
        override val adBreakIndex: Int
        override val ad: LinearAd
        override val adBreak: AdBreak
        override val adIndexInBreak: Int
    }
}
