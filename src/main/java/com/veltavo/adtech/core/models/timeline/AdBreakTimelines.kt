package com.veltavo.adtech.core.models.timeline

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.toContentTime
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
    val contentPos = adBreak.timeOffset.toContentTime(adBreaks)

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

    val breakEndOffset = adBreak.timeOffset.plus(adBreak.duration)
    // The break COMPLETE trigger is one millisecond before the end offset (after its last ad's
    // COMPLETE, before the next chapter START), while the break START
    // trigger equals its offset.
    val breakEndEntry = adBreakEvent(
        adBreak,
        breakIndex,
        contentPos,
        TimelineEntry.AdBreakEntry.AdBreakAction.COMPLETE,
        breakEndOffset,
        breakEndOffset.minus(oneMillisecond)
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
    // Only the first ad in a break has its START trigger moved a millisecond later. This keeps it
    // distinct from the break START trigger at the same offset.
    val startTriggerTime = if (adIndexInBreak == 0) startOffset.plus(oneMillisecond)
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
        val qOffset = startOffset.plus(ad.duration.scale(0.25).scaleByCount(index + 1))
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

    val endOffset = startOffset.plus(ad.duration)
    // The last ad in the break is moved two milliseconds earlier, other ads one (before the next
    // ad's START). This keeps its COMPLETE trigger before the break COMPLETE, moved one millisecond.
    val endTriggerTime =
        if (adIndexInBreak == adBreak.linearAds.size - 1) endOffset.minus(oneMillisecond)
            .minus(oneMillisecond)
        else endOffset.minus(oneMillisecond)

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
