package com.veltavo.adtech.core.models

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd

/**
 * Adds the ad's timeOffset measured from position zero.
 */
fun StreamPosition.plusAdOffset(ad: LinearAd): StreamPosition {
    return this.plus(ad.timeOffset.durationSince(StreamPosition(0)))
}

/**
 * Removes the duration of every break whose offset is before this position. Example: at 100 with a
 * 20-long break at 30 and another at 120, the result is 80.
 */
fun StreamPosition.advancePastAdBreaks(adBreaks: List<AdBreak>): StreamPosition {
    var destination = StreamPosition(this.time)

    adBreaks.forEach { adBreak ->
        if (destination > adBreak.timeOffset) {
            destination -= adBreak.duration
        }
    }

    return destination
}

/**
 * The content position of this stream position: the ad time of the breaks passed (in list order,
 * so the list must be sorted by offset) is taken off.
 */
fun StreamPosition.toContentTime(adBreaks: List<AdBreak>): StreamPosition {
    var passedAdTime = Duration(0L)

    for (endingBreak in adBreaks) {
        val done = this >= endingBreak.timeOffset.plus(endingBreak.duration)
        val inBreak = this >= endingBreak.timeOffset && this < endingBreak.timeOffset.plus(endingBreak.duration)
        if (done) {
            passedAdTime += endingBreak.duration
        } else if (inBreak) {
            passedAdTime += this.durationSince(endingBreak.timeOffset)
        }

        // stop at the first break that is not fully passed
        if (!done) {
            break
        }
    }

    return this.minus(passedAdTime)
}

/**
 * The stream position of this content position (the player's seeks are in content time): the ad
 * time of each break (sorted by offset) that the stream plays before it is put back.
 */
fun StreamPosition.toStreamTime(adBreaks: List<AdBreak>): StreamPosition =
    adBreaks.fold(this) { position, adBreak -> if (position >= adBreak.timeOffset) position + adBreak.duration else position }
