/*
 * Defines the playback-time payloads: content descriptions, beacon wrappers, and ad break, ad,
 * chapter, playback and video player events, each tied to its EventType through StreamPayloadBase.
 * Timer and position arguments are passed through requireAtLeast with their names before being
 * stored in read-only properties. Each ActionType enum maps its constants to the string held in
 * value.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.BeaconPayloadBase
import com.veltavo.android.events.payloads.base.StreamPayloadBase
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.android.events.payloads.errors.requireAtLeast
import com.veltavo.android.events.payloads.interfaces.IBeaconEventConfig

/**
 * Content is open so ContentDetails can add timing; collectionId is set after construction.
 */
open class Content(
    val videoId: String?,
    val streamType: StreamType?,
) {
    var collectionId: String? = null
}

/**
 * The constructor values are plain parameters so each timing goes through requireAtLeast, labelled
 * with its name, before becoming a read-only property.
 */
class ContentDetails(
    videoId: String?,
    streamType: StreamType?,
    durationMilliseconds: Long,
    contentPosition: Double,
    streamPosition: Double,
) : Content(videoId, streamType) {
    val durationMilliseconds: Long = requireAtLeast("durationMilliseconds", durationMilliseconds)
    val contentPosition: Double = requireAtLeast("contentPosition", contentPosition)
    val streamPosition: Double = requireAtLeast("streamPosition", streamPosition)
    /**
     * The ids below are not checked and stay null until set.
     */
    var playbackID: String? = null
    var streamProviderSessionId: String? = null
}

/**
 * The three beacon payloads differ only in class; their action and config come from
 * BeaconPayloadBase, with EventType.BEACON.
 */
class AdBeaconPayload(actionType: ActionType, beaconEventConfig: IBeaconEventConfig) :
    BeaconPayloadBase(actionType, beaconEventConfig)

class AdBreakBeaconPayload(actionType: ActionType, beaconEventConfig: IBeaconEventConfig) :
    BeaconPayloadBase(actionType, beaconEventConfig)

class VideoViewBeaconPayload(actionType: ActionType, beaconEventConfig: IBeaconEventConfig) :
    BeaconPayloadBase(actionType, beaconEventConfig)

/**
 * Ad break start or complete; the two timers go through requireAtLeast while breakTitle and
 * breakDuration are set later, breakDuration defaulting to 0.
 */
class AdBreakPayload(
    val providerSessionId: String?,
    val actionType: ActionType,
    contentTimer: Long,
    streamTimer: Long,
    val breakType: String,
    val breakIndex: Int,
    val playbackType: PlaybackType,
    val streamName: String?,
    val streamType: StreamType,
) : StreamPayloadBase(EventType.AD_BREAK) {
    val contentTimer: Long = requireAtLeast("contentTimer", contentTimer)
    val streamTimer: Long = requireAtLeast("streamTimer", streamTimer)
    var breakTitle: String? = null
    var breakDuration: Int = 0

    enum class ActionType(val value: String) {
        START("start"),
        COMPLETE("complete"),
    }
}

/**
 * One ad's lifecycle event; like AdBreakPayload it checks its timers, adding adTimer, and leaves
 * creative and campaign ids for later assignment.
 */
class AdPayload(
    val providerSessionId: String?,
    val actionType: ActionType,
    contentTimer: Long,
    streamTimer: Long,
    adTimer: Long,
    val assetTitle: String,
    val breakType: String,
    val adIndex: Int,
    val breakIndex: Int,
    val playbackType: PlaybackType,
    val streamName: String?,
    val streamType: StreamType,
) : StreamPayloadBase(EventType.AD) {
    val contentTimer: Long = requireAtLeast("contentTimer", contentTimer)
    val streamTimer: Long = requireAtLeast("streamTimer", streamTimer)
    val adTimer: Long = requireAtLeast("adTimer", adTimer)
    /**
     * duration and skippable default to 0f and false when never set.
     */
    var duration: Float = 0f
    var skippable: Boolean = false
    var creativeName: String? = null
    var creativeId: String? = null
    var thirdPartyCreativeId: String? = null
    var adId: String? = null
    var campaignId: String? = null

    /**
     * The ad actions mirror PlaybackPayload's except for the stream start and stream complete
     * pair.
     */
    enum class ActionType(val value: String) {
        START("start"),
        PROGRESS("progress"),
        PAUSE_START("pauseStart"),
        PAUSE_STOP("pauseStop"),
        SEEK_START("seekStart"),
        SEEK_STOP("seekStop"),
        BUFFER_START("bufferStart"),
        BUFFER_STOP("bufferStop"),
        RESUME("resume"),
        COMPLETE("complete"),
        STOP("stop"),
    }
}

/**
 * Chapter start, complete or skip, with index and duration, and the same timer checks.
 */
class ChapterPayload(
    val providerSessionId: String?,
    val actionType: ActionType,
    contentTimer: Long,
    streamTimer: Long,
    val chapterIndex: Int,
    val duration: Int,
    val playbackType: PlaybackType,
    val streamName: String?,
    val streamType: StreamType,
) : StreamPayloadBase(EventType.CHAPTER) {
    val contentTimer: Long = requireAtLeast("contentTimer", contentTimer)
    val streamTimer: Long = requireAtLeast("streamTimer", streamTimer)

    enum class ActionType(val value: String) {
        START("start"),
        COMPLETE("complete"),
        SKIP("skip"),
    }
}

/**
 * Playback event; mute is fixed at construction, while the caption, language, quality and bitrate
 * fields default and can be set afterwards.
 */
class PlaybackPayload(
    val streamName: String?,
    val providerSessionId: String?,
    val streamType: StreamType,
    val playbackType: PlaybackType,
    val actionType: ActionType,
    val mute: Boolean,
    contentTimer: Long,
    streamTimer: Long,
) : StreamPayloadBase(EventType.PLAYBACK) {
    val contentTimer: Long = requireAtLeast("contentTimer", contentTimer)
    val streamTimer: Long = requireAtLeast("streamTimer", streamTimer)
    var collectionId: String? = null
    var closedCaption: Boolean = false
    var captionLanguage: String? = null
    var audioLanguage: String? = null
    var playerVersion: String? = null
    /**
     * playerMode starts at DEFAULT; streamQuality, videoStartTime, bitrate and plannedAds stay
     * null when unknown.
     */
    var playerMode: PlayerMode = PlayerMode.DEFAULT
    var streamQuality: StreamQuality? = null
    var videoStartTime: Long? = null
    var bitrate: Int? = null
    var plannedAds: Short? = null

    /**
     * Each constant's value is the camelCase string sent for it, for example PAUSE_START gives
     * pauseStart.
     */
    enum class ActionType(val value: String) {
        STREAM_START("streamStart"),
        START("start"),
        PROGRESS("progress"),
        PAUSE_START("pauseStart"),
        PAUSE_STOP("pauseStop"),
        SEEK_START("seekStart"),
        SEEK_STOP("seekStop"),
        BUFFER_START("bufferStart"),
        BUFFER_STOP("bufferStop"),
        RESUME("resume"),
        COMPLETE("complete"),
        STOP("stop"),
        STREAM_COMPLETE("streamComplete"),
    }

    enum class PlayerMode(val value: String) {
        DEFAULT("default"),
        FULL_SCREEN("fullScreen"),
    }

    /**
     * StreamQuality values name vertical resolutions, for example STREAM_QUALITY_720P maps to
     * 720p.
     */
    enum class StreamQuality(val value: String) {
        STREAM_QUALITY_240P("240p"),
        STREAM_QUALITY_360P("360p"),
        STREAM_QUALITY_480P("480p"),
        STREAM_QUALITY_720P("720p"),
        STREAM_QUALITY_1080P("1080p"),
        STREAM_QUALITY_1440P("1440p"),
        STREAM_QUALITY_2160P("2160p"),
    }
}

/**
 * Player-level action; only actionType and videoId are set at construction, and videoId may be
 * null.
 */
class VideoPlayerPayload(
    val actionType: ActionType,
    val videoId: String?,
) : StreamPayloadBase(EventType.VIDEO_PLAYER) {
    /**
     * Both stay null unless assigned after construction.
     */
    var playbackType: PlaybackType? = null
    var streamType: StreamType? = null

    enum class ActionType(val value: String) {
        PLAYBACK_REQUEST("playbackRequest"),
        STREAM_INITIATE("streamInitiate"),
        EXIT_BEFORE_START("exitBeforeStart"),
        CAST_SUCCESS("castSuccess"),
        START_CLICK("startClick"),
    }
}

/** An Amazon A9 (TAM) ad beacon. */
class AmazonA9Payload : StreamPayloadBase(EventType.BEACON)
