/*
 * Attaches a stream position and pdt to every plugin event. Each event first gets a media
 * position, taken from the event itself for Progress and read from the playhead source for
 * everything else. A scan then freezes that position from the first SessionExit onward. Finally,
 * seek starts are stamped at their start position and every other event at its own playhead.
 */
package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.PdtAnchor
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.toPdtMillis
import com.veltavo.adtech.integrations.player.helpers.PlayheadSource
import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.Observable

internal class PlayheadPositionPdtMapper(
    private val playheadPositionProvider: PlayheadSource,
) : PerStreamLifecycleReactor.PairPlayheadUseCase {

    override fun Observable<PerStreamLifecycleReactor.LunaPlayerPluginEvents>.pairWithPlayhead():
        Observable<Pair<PerStreamLifecycleReactor.LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>> =
        map { event ->
                val position =
                    if (event is PerStreamLifecycleReactor.LunaPlayerPluginEvents.Progress) {
                        // Progress already carries the polled media position, so using it makes
                        // the event's stamp match the value the event reports.
                        event.mediaPosition
                    } else {
                        // Other events read the playhead at the moment they pass through this map.
                        playheadPositionProvider.currentPlayhead()
                    }
                Triple(event, position, false)
            }
            .scan { previous, current ->
                val previousPosition = previous.second
                // The flag latches: once a SessionExit arrives, that event and every later one
                // keep the position of the event before it. For example, Progress at 5000 ms
                // followed by a SessionExit while the playhead reads 0 stamps the exit at 5000.
                // scan passes the first event through untouched, so a SessionExit that arrives
                // first is not frozen.
                val shouldSkip = previous.third || current.first is PerStreamLifecycleReactor.LunaPlayerPluginEvents.SessionExit
                Triple(
                    current.first,
                    if (shouldSkip) previousPosition else current.second,
                    shouldSkip
                )
            }
            .map { current ->
                val event = current.first
                val playhead = current.second

                val posPdt =
                    if (event is PerStreamLifecycleReactor.LunaPlayerPluginEvents.PlayerStateEvent &&
                        event.state is PlayerEvent2.SeekStart
                    ) {
                        // The anchor pairs the playhead's pdt with its position so the seek start
                        // can be converted to a pdt. If the playhead has no pdt, the start
                        // position in ms is used as the pdt instead.
                        val pdtAnchor = playhead.programDateTimeMs?.let { pdtMs ->
                            PdtAnchor(
                                PdtValue(pdtMs),
                                StreamPosition(playhead.positionMs)
                            )
                        }
                        val seekingEvent = event.state as PlayerEvent2.SeekStart
                        val pos = StreamPosition(seekingEvent.startPositionMs)
                        pos to (
                            pdtAnchor?.let { anchor ->
                                pos.toPdtMillis(anchor)
                            } ?: PdtValue(seekingEvent.startPositionMs)
                        )
                    } else {
                        positionPdtPairOf(playhead)
                    }
                event to posPdt
            }

    /**
     * Uses the playhead's programDateTimeMs as the pdt and falls back to positionMs. For example,
     * position 12000 with no pdt gives (12000, 12000).
     */
    fun positionPdtPairOf(playhead: MediaPosition): Pair<StreamPosition, PdtValue> =
        StreamPosition(playhead.positionMs) to PdtValue(
            playhead.programDateTimeMs ?: playhead.positionMs
        )
}
