/*
 * Emits Progress events by polling the playhead while content plays. The player event stream is
 * shared, so one upstream subscription feeds both the start signal (each OriginChange) and the
 * stop signal (any state that isHeartbeatState accepts). Each OriginChange is handled on the main
 * scheduler and starts a fresh poll, which the next stop state ends.
 */
package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.integrations.player.helpers.PlayheadSource
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.Observable

internal class ProgressHeartbeatUseCase(
    private val heartbeatStep: Duration,
    private val playheadPositionProvider: PlayheadSource,
    private val schedulerProvider: SchedulerProvider,
) : PerStreamLifecycleReactor.ProgressUseCase {

    /**
     * switchMap drops a running poll when a new OriginChange arrives, so only one poll runs at a
     * time. After a stop state, no Progress follows until the next OriginChange, even if playback
     * resumes.
     */
    override fun progressEvents(
        playerEvents: Observable<PlayerEvent2>,
    ): Observable<PerStreamLifecycleReactor.LunaPlayerPluginEvents.Progress> =
        playerEvents
            .share()
            .let { source ->
                source.filter { it.isHeartbeatState() }.let { heartbeatStop ->
                    heartbeatStep.millis.let { heartbeatMillis ->
                        source
                            .ofType(PlayerEvent2.OriginChange::class.java)
                            .observeOn(schedulerProvider.main())
                            .switchMap {
                                // The initial delay and the interval both equal heartbeatStep, so
                                // with a 1000 ms step the first Progress comes about 1 s after
                                // OriginChange. Repeats of an equal position are dropped, so a
                                // stalled playhead emits nothing.
                                playheadPositionProvider.observePlayhead(
                                    initialDelayMs = heartbeatMillis,
                                    intervalMs = heartbeatMillis
                                )
                                    .distinctUntilChanged()
                                    .takeUntil(heartbeatStop)
                            }
                            .map { mediaPosition ->
                                PerStreamLifecycleReactor
                                    .LunaPlayerPluginEvents.Progress(mediaPosition)
                            }
                    }
                }
            }

    // States that stop the running heartbeat.
    fun PlayerEvent2.isHeartbeatState(): Boolean =
        when (this) {
            is PlayerEvent2.Ended -> true
            is PlayerEvent2.SeekStart -> true
            is PlayerEvent2.Idle -> true
            is PlayerEvent2.Paused -> true
            is PlayerEvent2.Released -> true
            is PlayerEvent2.VideoError -> true
            else -> false
        }
}
