/*
 * Turns stream events arriving through EventHandler into payload objects and hands them to the
 * player callback, or to the error callback for error events. The ad, chapter, ad break, playback
 * and error handlers catch BelowMinimumValueError, log it and drop the event. The beacon, video
 * player and trick play handlers convert without a guard, so their exceptions reach the caller.
 * Conversion always runs first, so a null callback means payloads are built but never delivered.
 */
package com.veltavo.adtech.eventstream.adapter

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.eventstream.models.AdBeaconEvent
import com.veltavo.adtech.eventstream.models.AdBreakBeaconEvent
import com.veltavo.adtech.eventstream.models.AdBreakEvent
import com.veltavo.adtech.eventstream.models.AdEvent
import com.veltavo.adtech.eventstream.models.ChapterEvent
import com.veltavo.adtech.eventstream.models.ErrorEvent
import com.veltavo.adtech.eventstream.models.PlaybackEvent
import com.veltavo.adtech.eventstream.models.TrickPlayEventData
import com.veltavo.adtech.eventstream.models.VideoPlayerEvent
import com.veltavo.adtech.eventstream.module.EventHandler
import com.veltavo.android.events.callbacks.ErrorCallback
import com.veltavo.android.events.callbacks.PlayerCallback
import com.veltavo.android.events.payloads.AdBeaconPayload
import com.veltavo.android.events.payloads.AdBreakBeaconPayload
import com.veltavo.android.events.payloads.AdBreakPayload
import com.veltavo.android.events.payloads.AdPayload
import com.veltavo.android.events.payloads.ChapterPayload
import com.veltavo.android.events.payloads.ContentDetails
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.android.events.payloads.PlaybackPayload
import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.VideoViewBeaconPayload
import com.veltavo.android.events.payloads.enums.BeaconType
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import timber.log.Timber

/**
 * Keeps no state besides the two callbacks fixed at construction, so the handlers do not depend on
 * each other and may be called in any order.
 */
internal class PlayerEventEmitter(
    @JvmField val playerCallback: PlayerCallback?,
    @JvmField val errorCallback: ErrorCallback?,
) : EventHandler {
    // Callback for Ad Event

    override fun onStreamEvent(data: AdEvent) {
        // A BelowMinimumValueError from building the payload becomes null and is logged at debug
        // level. Other exception types are not caught and escape this handler.
        val emitEvent = try {
            toAdPayload(data)
        } catch (e: BelowMinimumValueError) {
            Timber.d("Error creating Events ${AdPayload::class.java.simpleName}: ${e.message})")
            null
        }
        // Only a payload that was actually built is logged and delivered. The ?. call skips
        // FireAdEvent when no player callback was given.
        if (emitEvent != null) {
            Timber.d("Emit - $data")
            playerCallback?.FireAdEvent(emitEvent)
        }
    }

    // Callback for Chapter Event

    override fun onContentEvent(data: ChapterEvent) {
        // Same guard as the ad handler: a BelowMinimumValueError leaves the chapter event
        // undelivered.
        val emitEvent = try {
            toChapterPayload(data)
        } catch (e: BelowMinimumValueError) {
            Timber.d("Error creating Events ${ChapterPayload::class.java.simpleName}: ${e.message})")
            null
        }
        if (emitEvent != null) {
            Timber.d("Emit - $data")
            playerCallback?.FireChapterEvent(emitEvent)
        }
    }

    // Callback for AdBreak Event

    override fun onAdEvent(data: AdBreakEvent) {
        // A failed ad break conversion is logged and skipped rather than passed on.
        val emitEvent = try {
            toAdBreakPayload(data)
        } catch (e: BelowMinimumValueError) {
            Timber.d("Error creating Events ${AdBreakPayload::class.java.simpleName}: ${e.message})")
            null
        }
        if (emitEvent != null) {
            Timber.d("Emit - $data")
            playerCallback?.FireAdBreakEvent(emitEvent)
        }
    }

    // Callback for Playback Event

    override fun onPlayerEvent(data: PlaybackEvent) {
        // Same guard for playback payloads; other exception types still propagate.
        val emitEvent = try {
            toPlaybackPayload(data)
        } catch (e: BelowMinimumValueError) {
            Timber.d("Error creating Events ${PlaybackPayload::class.java.simpleName}: ${e.message})")
            null
        }
        if (emitEvent != null) {
            Timber.d("Emit - $data")
            playerCallback?.FirePlaybackEvent(emitEvent)
        }
    }

    // Callback for Ad Beacon Event

    override fun onAdStateEvent(data: AdBeaconEvent) {
        // There is no try here, so any exception thrown while building the beacon payload
        // propagates to whoever raised the event. The log line is written before conversion.
        Timber.d("Emit - $data")
        playerCallback?.FireBeaconAdEvent(toAdBeaconPayload(data))
    }

    // Callback for VideoPlayer Event

    override fun onChapterEvent(data: VideoPlayerEvent) {
        // Converted without a guard, so a conversion error escapes to the caller.
        Timber.d("Emit - $data")
        playerCallback?.FireVideoPlayerEvent(toVideoPlayerPayload(data))
    }

    //Beacons Event callbacks

    override fun onAdBreakEvent(data: AdBreakBeaconEvent) {
        Timber.d("Emit - $data")
        playerCallback?.FireBeaconAdBreakEvent(toAdBreakBeaconPayload(data))
    }

    override fun onErrorEvent(data: ErrorEvent) {
        // Error events use the same guard but go to errorCallback, so they are delivered even when
        // playerCallback is null.
        val emitEvent = try {
            toErrorPayload(data)
        } catch (e: BelowMinimumValueError) {
            Timber.d("Error creating Events ${ErrorPayload::class.java.simpleName}: ${e.message})")
            null
        }
        if (emitEvent != null) {
            Timber.d("Emit - $data")
            errorCallback?.FireErrorEvent(emitEvent)
        }
    }

    /**
     * Calls the member extension below, which is only reachable with this emitter as receiver;
     * conversion is unguarded.
     */
    override fun onTrickPlayEvent(data: TrickPlayEventData) {
        Timber.d("Emit - $data")
        playerCallback?.FireBeaconVideoViewEvent(data.toVideoViewBeaconPayload())
    }

    // Conversion from event classes to payload classes

    fun toAdBeaconPayload(event: AdBeaconEvent) =
        AdBeaconPayload(
            actionType = event.action.toBeaconActionType(),
            beaconEventConfig = BeaconEventConfigImpl(
                content = BeaconEventConfigImpl.ContentImpl(event.content),
                beacon = BeaconEventConfigImpl.Beacon(event.beacon.url.value),
                adBreak = BeaconEventConfigImpl.AdBreak(
                    breakType = event.breakType,
                    duration = event.duration,
                    beaconType = event.beaconType.toAdBeaconType()
                ),
                stream = BeaconEventConfigImpl.Stream(
                    streamProviderSessionId = event.streamProviderSessionId,
                    playbackType = event.playbackType,
                    contentPosition = event.contentPosition,
                    streamPosition = event.streamPosition,
                    content = event.content
                ),
                ad = BeaconEventConfigImpl.Ad(
                    creativeId = event.creativeId,
                    campaignId = event.campaignId,
                    adId = event.adId,
                    thirdPartyCreativeId = event.thirdPartyCreativeId,
                    duration = event.duration,
                    assetId = event.assetId,
                    adBreakType = event.breakType,
                    beaconType = event.beaconType.toAdBeaconType()
                )
            )
        ).apply {
            // The config repeats the event's duration and breakType in both the adBreak and ad
            // sections, each mapping beaconType through toAdBeaconType. After construction,
            // playbackId takes the eventId and castType is set to null.
            playbackId = event.eventId
            castType = null
        }

    /**
     * Same shape as toAdBeaconPayload, except that the ad section is null and beaconType is mapped
     * through toBeaconType.
     */
    fun toAdBreakBeaconPayload(event: AdBreakBeaconEvent) =
        AdBreakBeaconPayload(
            actionType = event.action.toBeaconActionType(),
            beaconEventConfig = BeaconEventConfigImpl(
                content = BeaconEventConfigImpl.ContentImpl(
                    content = event.content
                ),
                beacon = BeaconEventConfigImpl.Beacon(
                    beaconUrl = event.beacon.url.value
                ),
                adBreak = BeaconEventConfigImpl.AdBreak(
                    breakType = event.breakType,
                    duration = event.duration,
                    beaconType = event.beaconType.toBeaconType()
                ),
                stream = BeaconEventConfigImpl.Stream(
                    streamProviderSessionId = event.streamProviderSessionId,
                    playbackType = event.playbackType,
                    contentPosition = event.contentPosition,
                    streamPosition = event.streamPosition,
                    content = event.content
                ),
                ad = null
            )
        ).apply {
            playbackId = event.eventId
            castType = null
        }

    /**
     * Both timers are positions in seconds: contentTimer from contentPosition and streamTimer from
     * streamPosition. streamName is the content's videoId.
     */
    fun toAdBreakPayload(event: AdBreakEvent) =
        AdBreakPayload(
            providerSessionId = event.streamProviderSessionId,
            actionType = event.action.toAdBreakActionType(),
            contentTimer = event.contentPosition.inSeconds,
            streamTimer = event.streamPosition.inSeconds,
            breakType = event.breakType,
            breakIndex = event.breakIndex,
            playbackType = event.playbackType.toPlaybackType(),
            streamName = event.content.videoId,
            streamType = event.content.streamType.toStreamType()
        ).apply {
            playbackId = event.eventId
            // breakTitle is only overwritten when the event has one.
            event.breakTitle?.let {
                breakTitle = it
            }
            breakDuration = (event.duration.inWholeSeconds).toInt()
        }

    /**
     * Timer sources differ from the ad break payload. contentTimer is contentDuration in clamped
     * milliseconds via toStreamMillis, streamTimer is contentPosition and adTimer is
     * streamPosition, both in seconds. A null assetId is sent as an empty assetTitle.
     */
    fun toAdPayload(data: AdEvent) =
        AdPayload(
            providerSessionId = data.streamProviderSessionId,
            actionType = data.action.toAdActionType(),
            contentTimer = data.contentDuration.toStreamMillis(),
            streamTimer = data.contentPosition.inSeconds,
            adTimer = data.streamPosition.inSeconds,
            assetTitle = data.assetId ?: "",
            breakType = data.breakType,
            adIndex = data.adIndex,
            breakIndex = data.breakIndex,
            playbackType = data.playbackType.toPlaybackType(),
            streamName = data.content.videoId,
            streamType = (data.content.streamType.toStreamType())
        ).apply {
            playbackId = data.eventId
            duration = data.duration.inWholeSeconds.toFloat()
            creativeName = data.creativeName
            // Each optional id is assigned only when present, so a null leaves the payload's own
            // value in place.
            data.creativeId?.let {
                creativeId = it
            }
            data.thirdPartyCreativeId?.let {
                thirdPartyCreativeId = it
            }
            data.adId?.let {
                adId = it
            }
            data.campaignId?.let {
                campaignId = it
            }
        }

    /**
     * contentTimer is contentDuration in clamped milliseconds and streamTimer is contentPosition
     * in seconds. duration is chapterDuration in whole seconds, converted to Int.
     */
    fun toChapterPayload(data: ChapterEvent) =
        ChapterPayload(
            providerSessionId = data.streamProviderSessionId,
            actionType = data.action.toChapterActionType(),
            contentTimer = data.contentDuration.toStreamMillis(),
            streamTimer = data.contentPosition.inSeconds,
            chapterIndex = data.chapterIndex,
            duration = data.chapterDuration.inWholeSeconds.toInt(),
            playbackType = data.playbackType.toPlaybackType(),
            streamName = data.content.videoId,
            streamType = data.content.streamType.toStreamType()
        ).apply {
            playbackId = data.eventId
        }

    /**
     * Uses the raw type and code values. Unlike ErrorEventMapper, no prefix is added to the type.
     */
    fun toErrorPayload(event: ErrorEvent) =
        ErrorPayload(
            action = event.action.toErrorActionType(),
            type = event.type.value,
            errorCode = event.code.value
        ).apply {
            // Every error payload gets content details. Positions here use the seconds property
            // where other payloads use inSeconds, and a negative duration is reported as 0 through
            // toStreamMillis.
            contentDetails = ContentDetails(
                videoId = event.content.videoId,
                streamType = (event.content.streamType.toStreamType()),
                durationMilliseconds = event.contentDuration.toStreamMillis(),
                contentPosition = event.contentPosition.seconds,
                streamPosition = event.streamPosition.seconds
            ).apply {
                // The session id and eventId are stored on the content details rather than on the
                // payload itself, unlike the other conversions.
                streamProviderSessionId = event.streamProviderSessionId
                playbackID = event.eventId
            }

            event.message?.let {
                message = it
            }
        }

    /**
     * Required fields go to the constructor. Most optional ones are applied afterwards, each only
     * when the event provides a value.
     */
    fun toPlaybackPayload(data: PlaybackEvent) =
        PlaybackPayload(
            streamName = data.content.videoId,
            providerSessionId = data.streamProviderSessionId,
            streamType = data.content.streamType.toStreamType(),
            playbackType = data.playbackType.toPlaybackType(),
            actionType = data.action.toPlaybackActionType(),
            mute = data.isPaused,
            contentTimer = data.contentDuration.toStreamMillis(),
            streamTimer = data.contentPosition.inSeconds
        ).apply {
            playbackId = data.eventId

            data.collectionId?.let {
                collectionId = it
            }
            // closedCaption is always set from the enabled flag. captionLanguage is only set when
            // toLanguageTag returns a non-null tag, stored as its string.
            data.closedCaptions.let {
                closedCaption = it.enabled
            }
            data.closedCaptions.let {
                it.toLanguageTag()?.let {
                    captionLanguage = it.toString()
                }
            }
            data.audioLanguage?.let {
                audioLanguage = it
            }
            // A null isFullScreen leaves playerMode as the payload had it; true maps to
            // FULL_SCREEN and false to DEFAULT.
            data.isFullScreen?.let {
                playerMode = if (it) PlaybackPayload.PlayerMode.FULL_SCREEN else PlaybackPayload.PlayerMode.DEFAULT
            }
            // streamQuality is only assigned when the resolution maps to a quality.
            data.videoResolution.toStreamQuality()?.let {
                streamQuality = it
            }
            data.videoStartTime?.let {
                videoStartTime = it.toLong()
            }
            plannedAds = data.plannedAds.toShort()
        }

    /**
     * Here playbackId comes from the event's playbackId field, not from eventId. playbackType is
     * set only when playbackStartType is present.
     */
    fun toVideoPlayerPayload(data: VideoPlayerEvent) =
        VideoPlayerPayload(
            actionType = data.action.toVideoPlayerActionType(),
            videoId = data.videoId
        ).apply {
            playbackId = data.playbackId
            data.playbackStartType?.let {
                playbackType = it.toPlaybackType()
            }
        }

    /**
     * A trick play beacon has no ad break, so the adBreak section gets VIDEO_VIEW, a null duration
     * and an empty breakType, and the ad section is null.
     */
    fun TrickPlayEventData.toVideoViewBeaconPayload() =
        VideoViewBeaconPayload(
            actionType = action.toBeaconActionType(),
            beaconEventConfig = BeaconEventConfigImpl(
                content = BeaconEventConfigImpl.ContentImpl(
                    content = content
                ),
                beacon = BeaconEventConfigImpl.Beacon(
                    beaconUrl = beacon.url.value
                ),
                adBreak = BeaconEventConfigImpl.AdBreak(
                    beaconType = BeaconType.VIDEO_VIEW,
                    duration = null,
                    breakType = ""
                ),
                stream = BeaconEventConfigImpl.Stream(
                    streamProviderSessionId = streamProviderSessionId,
                    playbackType = playbackType,
                    contentPosition = contentPosition,
                    streamPosition = streamPosition,
                    content = content
                ),
                ad = null
            )
        ).apply {
            playbackId = eventId
            castType = null
        }

    // Negative stream timers are logged and clamped to zero
    fun Duration.toStreamMillis(): Long {
        // For example, -250 ms writes a log line and returns 0, while 1500 ms returns 1500
        // unchanged. Every contentTimer and the error durationMilliseconds pass through here.
        if (this.inWholeMilliseconds < 0)
            Timber.d("Stream timer below Zero ${this.inWholeMilliseconds}")
        return this.coerceAtLeast(Duration(0L)).inWholeMilliseconds
    }
}
