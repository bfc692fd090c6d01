/*
 * Turns the core player's event stream into tracking PlayerEvents for content-only playback, where
 * ad events are not reported. Content start is signalled once, whether the initial event or a
 * chapter start arrives first, guarded by the isStarted flag in the shared PlaybackState. Position
 * follows time ticks only while the break position is inside a chapter. As in the ads variant,
 * non-tracking events are dropped through Maybe, consecutive duplicates collapse, and a Start
 * event is emitted first.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import io.reactivex.Observable

class ContentPlaybackModule internal constructor(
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
                        // Content start is reported only once
                        if (!state.isStarted) {
                            // The flag is set before ChapterStarted is returned, so a chapter
                            // start that follows yields null instead of a second report.
                            state.isStarted = true
                            // For VOD this is the event's content position; for live types it is
                            // the event timestamp, with duration zeroed.
                            state.position = PlaybackUtils.contentPositionOf(
                                event.time,
                                loadedMetadata.streamType
                            )
                            state.duration =
                                PlaybackUtils.adjustDuration(loadedMetadata.videoMetadata.duration, loadedMetadata.streamType)
                            PlayerEvent.ChapterStarted(attributeBuilder.getContentParams())
                        } else {
                            null
                        }
                    }
                    is PlaybackEvent.PlayerTimeEvent -> {
                        // Ticks in any other break position, such as an ad, leave the position
                        // where the content last was.
                        if (event.breakPosition is BreakPosition.InChapterPosition) {
                            state.position = PlaybackUtils.contentPositionOf(event.time, loadedMetadata.streamType)
                        }
                        null
                    }
                    is ChapterEvent.ChapterStarted -> {
                        // Shares the isStarted flag with the initial-event branch, so only the
                        // first of the two reports content.
                        if (!state.isStarted) {
                            state.isStarted = true
                            state.position = PlaybackUtils.contentPositionOf(event.time, loadedMetadata.streamType)
                            state.duration = PlaybackUtils.adjustDuration(loadedMetadata.videoMetadata.duration, loadedMetadata.streamType)
                            PlayerEvent.ChapterStarted(attributeBuilder.getContentParams())
                        } else {
                            null
                        }
                    }
                    is PlaybackEvent.SessionEvent -> PlayerEvent.Resume
                    is PlaybackEvent.StreamStartEvent -> PlayerEvent.Stop
                    else -> null
                }
                // Ad events and chapter ends fall to the else branch and produce nothing. The null
                // is wrapped as Maybe because RxJava 2 map rejects null.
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
