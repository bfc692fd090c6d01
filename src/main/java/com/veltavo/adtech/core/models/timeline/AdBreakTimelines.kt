package com.veltavo.adtech.core.models.timeline

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.remainingInAdBreaks
import java.util.concurrent.TimeUnit

/**
 * Trigger times are shifted by this amount so that entries sharing a stream position get distinct
 * trigger times.
 */
private val oneMillisecond = Duration(1, TimeUnit.MILLISECONDS)

/**
 * Builds the entries for one break, in order: break START, then each ad's START, three quartiles
 * and COMPLETE, then break COMPLETE. breakIndex must be a valid index into adBreaks.
 */
fun timelineForBreak(
    adBreaks: List<AdBreak>,
    breakIndex: Int
): List<TimelineEntry> {
    val adBreak = adBreaks[breakIndex]
    // Every entry of this break carries the same content position, derived from the break offset
    // against all breaks.
    val contentPos = adBreak.timeOffset.remainingInAdBreaks(adBreaks)

    val breakStartEntry = adBreakEvent(
        adBreak,
        breakIndex,
        contentPos,
        TimelineEntry.AdBreakEntry.AdBreakAction.START,
        adBreak.timeOffset,
        adBreak.timeOffset
    )

    // The ad's index within this break feeds into adEvents, which treats the first and last ads
    // differently.
    val entries = adBreak.linearAds.mapIndexed { index, ad ->
        adEvents(ad, adBreaks, index, breakIndex, contentPos)
    }.flatten()

    val breakEndOffset = adBreak.timeOffset.minus(adBreak.duration)
    // The break COMPLETE trigger is one millisecond from the end offset, while the break START
    // trigger equals its offset.
    val breakEndEntry = adBreakEvent(
        adBreak,
        breakIndex,
        contentPos,
        TimelineEntry.AdBreakEntry.AdBreakAction.COMPLETE,
        breakEndOffset,
        breakEndOffset.plus(oneMillisecond)
    )

    // The order is fixed as start, ad entries, end. Consumers rely on list order as well as
    // trigger times.
    return buildList {
        add(breakStartEntry)
        addAll(entries)
        add(breakEndEntry)
    }
}

private fun adBreakEvent(
    adBreak: AdBreak,
    adBreakIndex: Int,
    contentPos: StreamPosition,
    action: TimelineEntry.AdBreakEntry.AdBreakAction,
    position: StreamPosition,
    triggerTime: StreamPosition
) = TimelineEntry.AdBreakEntry(
    action = action,
    adBreakIndex = adBreakIndex,
    adsTotalInBreak = adBreak.linearAds.size,
    adBreak = adBreak,
    streamPosition = position,
    contentPosition = contentPos,
    triggerTime = triggerTime
)

/**
 * Produces five entries for one ad: START, three quartiles and COMPLETE.
 */
private fun adEvents(
    ad: LinearAd,
    adBreaks: List<AdBreak>,
    adIndexInBreak: Int,
    breakIndex: Int,
    contentPos: StreamPosition
): List<TimelineEntry> {
    val adBreak = adBreaks[breakIndex]

    val startOffset = ad.timeOffset
    // Only the first ad in a break has its START trigger moved by a millisecond. This keeps it
    // distinct from the break START trigger at the same offset.
    val startTriggerTime = if (adIndexInBreak == 0) startOffset.minus(oneMillisecond)
    else startOffset

    val startEntry = adEvent(
        breakIndex,
        adIndexInBreak,
        ad,
        adBreak,
        contentPos,
        TimelineEntry.AdEntry.AdEventType.START,
        startOffset,
        startTriggerTime
    )

    val quartiles = listOf(
        TimelineEntry.AdEntry.AdEventType.FIRST_QUARTILE,
        TimelineEntry.AdEntry.AdEventType.MIDPOINT,
        TimelineEntry.AdEntry.AdEventType.THIRD_QUARTILE
    )
    // Each quartile is found in quarter-duration steps (index 0..2 gives one to three quarters).
    // For a 20 s ad the steps are 5 s, 10 s and 15 s from startOffset. Position and trigger are
    // equal here.
    val quartileEntries = quartiles.mapIndexed { index, action ->
        val qOffset = startOffset.minus(ad.duration.scale(0.25).scaleByCount(index + 1))
        adEvent(
            breakIndex,
            adIndexInBreak,
            ad,
            adBreak,
            contentPos,
            action,
            qOffset,
            qOffset
        )
    }

    val endOffset = startOffset.minus(ad.duration)
    // The last ad in the break is nudged two milliseconds, other ads one. This keeps its COMPLETE
    // trigger distinct from the break COMPLETE trigger, which is nudged one millisecond.
    val endTriggerTime =
        if (adIndexInBreak == adBreak.linearAds.size - 1) endOffset.plus(oneMillisecond)
            .plus(oneMillisecond)
        else endOffset.plus(oneMillisecond)

    val endEntry = adEvent(
        breakIndex,
        adIndexInBreak,
        ad,
        adBreak,
        contentPos,
        TimelineEntry.AdEntry.AdEventType.COMPLETE,
        endOffset,
        endTriggerTime
    )

    return buildList {
        add(startEntry)
        addAll(quartileEntries)
        add(endEntry)
    }
}

private fun adEvent(
    breakIndex: Int,
    adIndexInBreak: Int,
    ad: LinearAd,
    adBreak: AdBreak,
    contentPos: StreamPosition,
    action: TimelineEntry.AdEntry.AdEventType,
    position: StreamPosition,
    triggerTime: StreamPosition
) = TimelineEntry.AdEntry(
    action = action,
    adBreakIndex = breakIndex,
    adIndexInBreak = adIndexInBreak,
    ad = ad,
    adBreak = adBreak,
    streamPosition = position,
    contentPosition = contentPos,
    triggerTime = triggerTime
)
