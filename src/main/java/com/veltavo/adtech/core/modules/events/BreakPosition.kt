/*
 * Models where playback sits: outside any break, in a chapter, or in a given ad of a given break.
 * Being sealed, a when over it is exhaustive without an else branch.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.ads.LinearAd

sealed class BreakPosition {
    object NotInBreak : BreakPosition()

    data class InChapterPosition(
        override val chapterIndex: Int,
        override val chapter: Chapter,
    ) : BreakPosition(), ChapterInfo

    data class InAdPosition(
        override val adIndexInBreak: Int,
        override val adBreakIndex: Int,
        override val ad: LinearAd,
        override val adBreak: AdBreak,
    ) : BreakPosition(), AdEventSource
}
