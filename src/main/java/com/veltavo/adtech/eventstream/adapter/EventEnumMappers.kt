/*
 * Translates the event models' enums and values into the payload types of the events payloads
 * package, one internal extension function per conversion. All but two functions are an exhaustive
 * when over an enum that maps each constant to the payload constant of matching meaning, so adding
 * a constant to a source enum stops compilation until it gets a branch here. The other two do
 * more: toStreamQuality buckets a nullable resolution by its height, and toLanguageTag parses a
 * closed-caption language, logging and returning null when the text is not a valid tag. The
 * functions hold no state and can be called in any order.
 */
package com.veltavo.adtech.eventstream.adapter

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.eventstream.models.AdBeaconEvent.AdEventType
import com.veltavo.adtech.eventstream.models.AdBreakBeaconEvent.AdBreakEventType
import com.veltavo.adtech.eventstream.models.AdBreakEvent.AdBreakAction
import com.veltavo.adtech.eventstream.models.AdEvent.AdAction
import com.veltavo.adtech.eventstream.models.BeaconEvent.BeaconAction
import com.veltavo.adtech.eventstream.models.ChapterEvent.ChapterAction
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorAction
import com.veltavo.adtech.eventstream.models.PlaybackEvent.ClosedCaptionSettings
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction
import com.veltavo.adtech.eventstream.models.StreamEvent.StreamKind
import com.veltavo.adtech.eventstream.models.VideoPlayerEvent.VideoPlayerAction
import com.veltavo.android.events.payloads.AdBreakPayload
import com.veltavo.android.events.payloads.AdPayload
import com.veltavo.android.events.payloads.ChapterPayload
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.android.events.payloads.PlaybackPayload
import com.veltavo.android.events.payloads.PlaybackPayload.StreamQuality
import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.base.BeaconPayloadBase
import com.veltavo.android.events.payloads.enums.BeaconType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.nimbusds.langtag.LangTag
import com.nimbusds.langtag.LangTagException
import timber.log.Timber

internal fun AdBreakAction.toAdBreakActionType(): AdBreakPayload.ActionType =
    when (this) {
        AdBreakAction.START -> AdBreakPayload.ActionType.START
        AdBreakAction.COMPLETE -> AdBreakPayload.ActionType.COMPLETE
    }

/**
 * Covers all eleven AdAction constants one to one, each going to the payload constant with the
 * same name.
 */
internal fun AdAction.toAdActionType(): AdPayload.ActionType =
    when (this) {
        AdAction.START -> AdPayload.ActionType.START
        AdAction.PROGRESS -> AdPayload.ActionType.PROGRESS
        AdAction.PAUSE_START -> AdPayload.ActionType.PAUSE_START
        AdAction.PAUSE_STOP -> AdPayload.ActionType.PAUSE_STOP
        AdAction.SEEK_START -> AdPayload.ActionType.SEEK_START
        AdAction.SEEK_STOP -> AdPayload.ActionType.SEEK_STOP
        AdAction.BUFFER_START -> AdPayload.ActionType.BUFFER_START
        AdAction.BUFFER_STOP -> AdPayload.ActionType.BUFFER_STOP
        AdAction.RESUME -> AdPayload.ActionType.RESUME
        AdAction.COMPLETE -> AdPayload.ActionType.COMPLETE
        AdAction.STOP -> AdPayload.ActionType.STOP
    }

internal fun ChapterAction.toChapterActionType(): ChapterPayload.ActionType =
    when (this) {
        ChapterAction.START -> ChapterPayload.ActionType.START
        ChapterAction.COMPLETE -> ChapterPayload.ActionType.COMPLETE
        ChapterAction.SKIP -> ChapterPayload.ActionType.SKIP
    }

internal fun ErrorAction.toErrorActionType(): ErrorPayload.ActionType =
    when (this) {
        ErrorAction.USER_FACING -> ErrorPayload.ActionType.USER_FACING
        ErrorAction.INTERNAL -> ErrorPayload.ActionType.INTERNAL
    }

/**
 * All thirteen PlaybackAction constants map by identical name, including the stream-level
 * STREAM_START and STREAM_COMPLETE that AdAction lacks.
 */
internal fun PlaybackAction.toPlaybackActionType(): PlaybackPayload.ActionType =
    when (this) {
        PlaybackAction.STREAM_START -> PlaybackPayload.ActionType.STREAM_START
        PlaybackAction.START -> PlaybackPayload.ActionType.START
        PlaybackAction.PROGRESS -> PlaybackPayload.ActionType.PROGRESS
        PlaybackAction.PAUSE_START -> PlaybackPayload.ActionType.PAUSE_START
        PlaybackAction.PAUSE_STOP -> PlaybackPayload.ActionType.PAUSE_STOP
        PlaybackAction.SEEK_START -> PlaybackPayload.ActionType.SEEK_START
        PlaybackAction.SEEK_STOP -> PlaybackPayload.ActionType.SEEK_STOP
        PlaybackAction.BUFFER_START -> PlaybackPayload.ActionType.BUFFER_START
        PlaybackAction.BUFFER_STOP -> PlaybackPayload.ActionType.BUFFER_STOP
        PlaybackAction.RESUME -> PlaybackPayload.ActionType.RESUME
        PlaybackAction.COMPLETE -> PlaybackPayload.ActionType.COMPLETE
        PlaybackAction.STOP -> PlaybackPayload.ActionType.STOP
        PlaybackAction.STREAM_COMPLETE -> PlaybackPayload.ActionType.STREAM_COMPLETE
    }

internal fun VideoPlayerAction.toVideoPlayerActionType(): VideoPlayerPayload.ActionType =
    when (this) {
        VideoPlayerAction.PLAYBACK_REQUEST -> VideoPlayerPayload.ActionType.PLAYBACK_REQUEST
        VideoPlayerAction.STREAM_INITIATE -> VideoPlayerPayload.ActionType.STREAM_INITIATE
        VideoPlayerAction.EXIT_BEFORE_START -> VideoPlayerPayload.ActionType.EXIT_BEFORE_START
    }

internal fun BeaconAction.toBeaconActionType(): BeaconPayloadBase.ActionType =
    when (this) {
        BeaconAction.SENT -> BeaconPayloadBase.ActionType.SENT
        BeaconAction.ACKNOWLEDGED -> BeaconPayloadBase.ActionType.ACKNOWLEDGED
    }

/**
 * Break-level beacon types map to the AD_BREAK_ prefixed BeaconType constants, while
 * toAdBeaconType below uses the AD_ prefixed ones, so both kinds share one BeaconType enum.
 */
internal fun AdBreakEventType.toBeaconType(): BeaconType =
    when (this) {
        AdBreakEventType.IMPRESSION -> BeaconType.AD_BREAK_IMPRESSION
        AdBreakEventType.COMPLETE -> BeaconType.AD_BREAK_COMPLETE
    }

internal fun AdEventType.toAdBeaconType(): BeaconType =
    when (this) {
        AdEventType.IMPRESSION -> BeaconType.AD_IMPRESSION
        AdEventType.FIRST_QUARTILE -> BeaconType.AD_FIRST_QUARTILE
        AdEventType.MIDPOINT -> BeaconType.AD_MIDPOINT
        AdEventType.THIRD_QUARTILE -> BeaconType.AD_THIRD_QUARTILE
        AdEventType.COMPELTE -> BeaconType.AD_COMPLETE
        AdEventType.CLICK_THROUGH -> BeaconType.AD_CLICK_THROUGH
        AdEventType.CLICK_TRACKING -> BeaconType.AD_CLICK_TRACKING
    }

/**
 * Converts the core module's transition reason into the payload PlaybackType; all four reasons
 * keep their names.
 */
internal fun PlaybackTransitionReason.toPlaybackType(): PlaybackType =
    when (this) {
        PlaybackTransitionReason.AUTO -> PlaybackType.AUTO
        PlaybackTransitionReason.CONTINUOUS -> PlaybackType.CONTINUOUS
        PlaybackTransitionReason.USER_INITIATED -> PlaybackType.USER_INITIATED
        PlaybackTransitionReason.END_CARD -> PlaybackType.END_CARD
    }

/**
 * Has the same name as StreamType2.toStreamType in StreamTypeMapper; the receiver type picks the
 * overload, and this one maps each StreamKind to the StreamType of the same name with no fallback
 * branch.
 */
internal fun StreamKind.toStreamType(): StreamType =
    when (this) {
        StreamKind.VOD -> StreamType.VOD
        StreamKind.CHANNEL -> StreamType.CHANNEL
        StreamKind.LIVE -> StreamType.LIVE
    }

// Buckets the resolution into a quality level; nothing below 240 or without dimensions.
internal fun Dimensions?.toStreamQuality(): PlaybackPayload.StreamQuality? {
    // Width is never consulted; a null receiver or a height under 240 leaves the quality unset, so
    // a height of 144 returns null.
    if (this == null || height < 240) {
        return null
    }

    // Branches are checked top down and each bucket is named by its lower bound, so a height is
    // rounded down to the nearest listed level: 719 gives 480P, 720 gives 720P, and 4320 falls
    // through to 2160P.
    return when {
        height < 360 -> StreamQuality.STREAM_QUALITY_240P
        height < 480 -> StreamQuality.STREAM_QUALITY_360P
        height < 720 -> StreamQuality.STREAM_QUALITY_480P
        height < 1080 -> StreamQuality.STREAM_QUALITY_720P
        height < 1440 -> StreamQuality.STREAM_QUALITY_1080P
        height < 2160 -> StreamQuality.STREAM_QUALITY_1440P
        else -> StreamQuality.STREAM_QUALITY_2160P
    }
}

/**
 * The result type is an inferred nullable LangTag; only LangTagException is caught, so any other
 * exception from parsing reaches the caller.
 */
internal fun ClosedCaptionSettings.toLanguageTag() =
    try {
        LangTag.parse(language)
    } catch (e: LangTagException) {
        // The failure is logged through Timber at error level with the exception's text and then
        // swallowed, so callers see only null.
        Timber.e("Error parsing closed caption language tag: $e")
        null
    }
