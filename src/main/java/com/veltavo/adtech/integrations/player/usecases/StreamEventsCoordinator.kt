/*
 * Decides, for each stream request, which single source of player events the rest of the system
 * sees. Every request starts a race between the normal per-stream events, an early player error, a
 * cast connection and a lifecycle exit. The first source to emit wins, and the result ends after
 * an Exit event.
 */
package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PlayerApi
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class StreamEventsCoordinator(
    private val streamRequests: Observable<Boolean>,
    private val mediaLoadedMetadata: Observable<PlayerEvent.LoadedMetadata>,
    private val registered: Observable<PlayerApi>,
    private val lifecycleExits: Observable<*>,
    private val playerEvents: Observable<PlayerEvent2>,
    private val castConnectedEvents: Observable<Boolean>,
    private val buildEventsPerStreamObservable: (
        playerApi: PlayerApi,
        streamType: StreamType
    ) -> Observable<PlayerEvent>,
    private val detectPlayerErrorBeforeStartUseCase: PlayerErrorDetector,
) {

    interface PlayerErrorDetector {
        operator fun invoke(
            playerEvents: Observable<PlayerEvent2>,
        ): Observable<PlayerEvent>
    }

    fun buildEvents(): Observable<PlayerEvent> {
        // switchMap disposes the previous request's race when a new request arrives; the Boolean
        // value itself is never inspected.
        return streamRequests.switchMap {
            // Only the first pair of registered player and loaded metadata is used, so later
            // metadata in the same request does not rebuild the per-stream observable.
            val playerReady =
                Observables.combineLatest(registered, mediaLoadedMetadata)
                    .take(1)
                    .flatMap {
                        buildEventsPerStreamObservable(it.first, it.second.streamType)
                    }
            val onError = detectPlayerErrorBeforeStartUseCase(
                playerEvents = playerEvents
            )
            // Shared so that the two amb sources that include it use a single subscription to
            // lifecycleExits. The resulting Exit is reported at position 0 and pdt 0.
            val playerExited = lifecycleExits
                .take(1)
                .map {
                    PlayerEvent.Exit(
                        position = StreamPosition(0),
                        pdt = PdtValue(0)
                    )
                }
                .cast(PlayerEvent::class.java)
                .share()

            // amb keeps only the source that emits first and disposes the others. If cast wins,
            // its merge with playerExited still lets a later exit end the stream. If playerReady
            // or onError wins, lifecycle exits are no longer watched here. takeUntil emits the
            // matching Exit before completing.
            Observable.amb(
                listOf(
                    playerReady,
                    onError,
                    castConnectedEvents.filter { it }
                        .take(1)
                        .map {
                            PlayerEvent.CastConnected(
                                position = StreamPosition(0),
                                pdt = PdtValue(0)
                            )
                        }
                        .cast(PlayerEvent::class.java)
                        .mergeWith(playerExited),
                    playerExited
                )
            ).takeUntil { event -> event is PlayerEvent.Exit }
        }
    }
}
