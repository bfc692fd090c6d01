/*
 * Converts the ContentMetadata2 domain model into the Comscore SDK's ContentMetadata. A private
 * builder extension applies the fields that both subtypes share, and the domain enums are
 * translated into integer codes by exhaustive when expressions. The public entry point branches on
 * the subtype. The live branch adds station fields. The broadcast branch also adds optional airing
 * dates and times and episode fields before building.
 */
package com.veltavo.adtech.comscore.adapter

import com.comscore.streaming.ContentMetadata
import com.veltavo.adtech.comscore.domain.models.BroadcastContentMetadata
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2
import com.veltavo.adtech.comscore.domain.models.LiveMetadata

/**
 * Mutates the builder it is called on and returns that same builder, so callers may either chain
 * it or ignore the result.
 */
private fun ContentMetadata.Builder.applyContentMetadata(
    comscoreContentMetadata: ContentMetadata2
): ContentMetadata.Builder {
    uniqueId(comscoreContentMetadata.uniqueId)
    publisherName(comscoreContentMetadata.siteId)
    // The media format is only set when a content type is present; the remaining enum fields are
    // required and are always mapped.
    comscoreContentMetadata.mediaFormat?.let {
        mediaFormat(
            it.mediaFormatCode()
        )
    }
    mediaType(comscoreContentMetadata.programFormat.mediaTypeCode())
    length(comscoreContentMetadata.length)
    customLabels(comscoreContentMetadata.customLabels)
    distributionModel(comscoreContentMetadata.distribution.distributionModelCode())
    dictionaryClassificationC3(comscoreContentMetadata.dictionaryClassificationC3)
    dictionaryClassificationC4(comscoreContentMetadata.dictionaryClassificationC4)
    dictionaryClassificationC6(comscoreContentMetadata.dictionaryClassificationC6)
    deliveryMode(comscoreContentMetadata.streamType.deliveryModeCode())
    videoDimensions(
        comscoreContentMetadata.playerDimensions.width,
        comscoreContentMetadata.playerDimensions.height
    )
    return this
}

/**
 * Because each when is used as a value over an enum, adding a new enum constant fails to compile
 * until it is given a code here.
 */
private fun ContentMetadata2.ContentType.mediaFormatCode() = when (this) {
    ContentMetadata2.ContentType.FULL_CONTENT_GENERIC -> 1001
    ContentMetadata2.ContentType.FULL_CONTENT_EPISODE -> 1002
    ContentMetadata2.ContentType.PARTIAL_CONTENT_GENERIC -> 1004
    ContentMetadata2.ContentType.PREVIEW_EPISODE -> 1008
}

private fun ContentMetadata2.DistributionType.distributionModelCode() = when (this) {
    ContentMetadata2.DistributionType.TV_AND_ONLINE -> 901
    ContentMetadata2.DistributionType.EXCLUSIVELY_ONLINE -> 902
}

private fun ContentMetadata2.StreamType2.deliveryModeCode() = when (this) {
    ContentMetadata2.StreamType2.ON_DEMAND -> 502
    ContentMetadata2.StreamType2.LINEAR -> 501
}

private fun ContentMetadata2.ProgramFormat.mediaTypeCode() = when (this) {
    ContentMetadata2.ProgramFormat.LIVE -> 113
    ContentMetadata2.ProgramFormat.SHORT_FORM_ON_DEMAND -> 111
    ContentMetadata2.ProgramFormat.LONG_FORM_ON_DEMAND -> 112
}

/**
 * The builder is a parameter with a fresh default, so a caller can supply a pre-filled one. Each
 * branch returns the built metadata.
 */
internal fun ContentMetadata2.toContentMetadata(
    builder: ContentMetadata.Builder = ContentMetadata.Builder()
): ContentMetadata = when (this) {
    is LiveMetadata -> {
        builder.applyContentMetadata(this)
        builder.stationCode(stationCode)
        builder.stationTitle(videoName)
        builder.build()
    }
    is BroadcastContentMetadata -> {
        // The airing date and time are each set only when present, so a broadcast item can carry a
        // date without a time, or neither.
        airingDate?.let {
            builder.dateOfTvAiring(it.year, it.month, it.day)
        }
        airingTime?.let {
            builder.timeOfTvAiring(it.hours, it.minutes)
        }
        // The original airing date and time are passed to the digital-airing setters.
        originalAiringDate?.let {
            builder.dateOfDigitalAiring(it.year, it.month, it.day)
        }
        originalAiringTime?.let {
            builder.timeOfDigitalAiring(it.hours, it.minutes)
        }
        builder.applyContentMetadata(this)
        builder.stationCode(stationCode)
        builder.stationTitle(videoName)
        builder.episodeTitle(seriesName)
        builder.episodeNumber(episodeNumber)
        builder.episodeSeasonNumber(seasonNumber)
        builder.classifyAsCompleteEpisode(isEpisode)
        builder.programTitle(episodeId)
        builder.programId(episodeTitle)
        builder.build()
    }
}
