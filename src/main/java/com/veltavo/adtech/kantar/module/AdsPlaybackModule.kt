/*
 * Turns the core player's event stream into tracking PlayerEvents for playback with ads, switching
 * between ad and content reporting. Before mapping, each incoming event may update the inherited
 * PlaybackState: the ad flag, the position and the duration. Anything reading this module as
 * PlaybackInfo therefore sees values that match the event just emitted. Events with no tracking
 * meaning produce nothing, and an event equal to the one just before it is dropped. A Start event
 * carrying this module and the configured site, app, market and player details is always emitted
 * first.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.models.plusAdOffset
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import io.reactivex.Observable

class AdsPlaybackModule internal constructor(
    private val inputEvents: Observable<BaseEvent>,
    val loadedMetadata: LoadedMetadata,
    override val adapter: KantarModule,
    private val config: KantarModuleSettings,
    private val attributeBuilder: TrackingParamsProvider
) : AbstractPlaybackModule(loadedMetadata, adapter) {

    fun getOutputEvents(): Observable<PlayerEvent> {
        return inputEvents
            .map { event ->
                val output: PlayerEvent? = when (event) {
                    is PlaybackEvent.InitialEvent -> {
                        // The initial event decides whether tracking begins in content or in an
                        // ad; any other break position produces nothing.
                        when (val position = event.breakPosition) {
                            is BreakPosition.InChapterPosition -> {
                                // Switch to content only when not already marked as content
                                if (event.time.streamPosition > position.chapter.timeOffset &&
                                    state.isInAd != false
                                ) {
                                    // isInAd is nullable, so `!= false` also passes while it is
                                    // still unset. For example, with a chapter offset of 10s, a
                                    // stream position of 12s and isInAd null, this reports
                                    // ChapterStarted. A later initial event while the state is
                                    // already content yields null.
                                    state.isInAd = false
                                    // For VOD the position is the content position; for live types
                                    // it is the event timestamp, and duration is zeroed.
                                    state.position = PlaybackUtils.contentPositionOf(event.time, loadedMetadata.streamType)
                                    state.duration = PlaybackUtils.adjustDuration(loadedMetadata.videoMetadata.duration, loadedMetadata.streamType)
                                    PlayerEvent.ChapterStarted(attributeBuilder.getContentParams())
                                } else {
                                    null
                                }
                            }
                            is BreakPosition.InAdPosition -> {
                                // Switch to the ad only when not already marked as ad
                                if (event.time.streamPosition.plusAdOffset(position.ad) > StreamPosition(0) &&
                                    state.isInAd != true
                                ) {
                                    // Reached only when the ad-relative position from plusAdOffset
                                    // is above zero and the state is not already an ad. The
                                    // position becomes that ad-relative value and the duration
                                    // becomes the ad's own length.
                                    state.isInAd = true
                                    state.position = event.time.streamPosition.plusAdOffset(position.ad)
                                    state.duration = position.ad.duration
                                    PlayerEvent.AdStarted(attributeBuilder.getAdParams(position.ad))
                                } else {
                                    null
                                }
                            }
                            else -> null
                        }
                    }
                    is PlaybackEvent.PlayerTimeEvent -> {
                        // Time ticks only move the position and never emit anything. The position
                        // is ad-relative while inside an ad and the content position otherwise.
                        if (event.breakPosition is BreakPosition.InAdPosition) {
                            state.position = event.time.streamPosition.plusAdOffset((event.breakPosition as BreakPosition.InAdPosition).ad)
                        } else {
                            state.position = PlaybackUtils.contentPositionOf(event.time, loadedMetadata.streamType)
                        }
                        null
                    }
                    is ChapterEvent.ChapterStarted -> {
                        // An explicit chapter start always switches to content, without the guard
                        // used on the initial-event path.
                        state.isInAd = false
                        state.position = PlaybackUtils.contentPositionOf(event.time, loadedMetadata.streamType)
                        state.duration = PlaybackUtils.adjustDuration(loadedMetadata.videoMetadata.duration, loadedMetadata.streamType)
                        PlayerEvent.ChapterStarted(attributeBuilder.getContentParams())
                    }
                    is ChapterEvent.ChapterEnded -> PlayerEvent.Pause
                    is PlaybackEvent.SessionEvent -> PlayerEvent.Resume
                    is PlaybackEvent.StreamStartEvent -> PlayerEvent.Stop
                    is AdEvent.AdStartedEvent -> {
                        // An ad start resets the position to zero. AdEnded below leaves the state
                        // untouched, so isInAd stays true until content starts again.
                        state.isInAd = true
                        state.position = StreamPosition(0)
                        state.duration = event.ad.duration
                        PlayerEvent.AdStarted(attributeBuilder.getAdParams(event.ad))
                    }
                    is AdEvent.AdEndedEvent -> PlayerEvent.AdEnded
                    else -> null
                }
                // RxJava 2 map may not return null, so the optional result is wrapped in Maybe.
                // The next two steps keep only Some values and unwrap them, and
                // distinctUntilChanged then drops repeats such as a second Pause in a row.
                output.toMaybe()
            }
            .ofType(Maybe.Some::class.java)
            .map { it.value as PlayerEvent }
            .distinctUntilChanged()
            .startWith(
                PlayerEvent.Start(
                    this,
                    config.kantarConfig.siteConfig.siteName,
                    config.appName,
                    config.kantarConfig.market,
                    config.playerName,
                    config.playerVersion
                )
            )
    }
}
