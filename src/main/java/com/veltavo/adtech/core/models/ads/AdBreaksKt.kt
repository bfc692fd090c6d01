package com.veltavo.adtech.core.models.ads

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition

/**
 * Keeps the ad breaks that end at or before [at] and appends the first later break,
 * trimmed at [at], if anything of it remains.
 *
 * @return List<AdBreak>
 */
fun List<AdBreak>.breaksAt(at: StreamPosition): List<AdBreak> {
    // A break ending exactly at at counts as previous, so it is kept whole and never trimmed.
    val (previousAdBreaks, upcomingAdBreaks) = partition { it.timeOffset + it.duration <= at }
    val potentialBreak = upcomingAdBreaks.firstOrNull()?.trimBreakAt(at)

    // At most one partial break is appended, so breaks after the first upcoming one are always
    // dropped.
    return potentialBreak?.let { previousAdBreaks + listOf(it) } ?: previousAdBreaks
}

/**
 * Trims this ad break at [at].
 *
 * - If the AdBreak starts at or after [at], null is returned
 * - If the AdBreak ends before [at], it is returned unchanged
 * - Otherwise its linear ads are truncated at [at] and its duration becomes the sum of the
 *   remaining ads; null is returned when no ad remains
 *
 * @receiver AdBreak
 * @param at StreamPosition
 * @return AdBreak?
 */
internal fun AdBreak.trimBreakAt(at: StreamPosition): AdBreak? {
    return when {
        // A break starting exactly at at yields null, so nothing of it is kept.
        at <= (timeOffset) -> null
        // This branch is only reachable for the first upcoming break, which by the partition ends
        // after at, so it returns the break unchanged.
        at > (timeOffset + duration) -> this
        else -> {
            this.linearAds
                .mapNotNull {
                    it.truncate(at)
                }
                .takeIf { it.isNotEmpty() }
                ?.let { trimmedLinearAds ->
                    val computedDuration = trimmedLinearAds.fold(Duration(0)) { accumulator, next ->
                        accumulator + next.duration
                    }
                    // Duration is recomputed from the kept ads; two remaining ads of 10 and 5 give
                    // a break of 15.
                    copy(linearAds = trimmedLinearAds, duration = computedDuration)
                } ?: return null
        }
    }
}
