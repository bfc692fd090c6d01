/*
 * Combines six use-case implementations into a single UseCases object through Kotlin interface
 * delegation, so PerStreamLifecycleReactor gets every step through one parameter. Each interface's
 * members are forwarded to the matching constructor property. The secondary constructor builds the
 * default implementations from four shared dependencies.
 */
package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.integrations.player.PlayerModelMapper
import com.veltavo.adtech.integrations.player.helpers.PlayheadSource
import com.veltavo.adtech.integrations.player.usecases.PerStreamLifecycleReactor.ClosedCaptionUseCase
import com.veltavo.adtech.integrations.player.usecases.PerStreamLifecycleReactor.CorrectPlayheadUseCase
import com.veltavo.adtech.integrations.player.usecases.PerStreamLifecycleReactor.MapAdapterEventUseCase
import com.veltavo.adtech.integrations.player.usecases.PerStreamLifecycleReactor.PairPlayheadUseCase
import com.veltavo.adtech.integrations.player.usecases.PerStreamLifecycleReactor.PauseAdUseCase
import com.veltavo.adtech.integrations.player.usecases.PerStreamLifecycleReactor.ProgressUseCase
import com.veltavo.adtech.integrations.player.usecases.PerStreamLifecycleReactor.UseCases

/**
 * The primary constructor takes each delegate separately, so any single use case can be replaced
 * without touching the others.
 */
internal class PlayerUseCasesImpl(
    private val reactToClosedCaptionStateChangesUseCase: ClosedCaptionUseCase,
    private val reactToPauseAdChangesUseCase: PauseAdUseCase,
    private val generateProgressEventsUseCase: ProgressUseCase,
    private val pairPluginEventWithPlayheadPositionUseCase: PairPlayheadUseCase,
    private val correctPlayheadPositionsAfterSeekingUseCase: CorrectPlayheadUseCase,
    private val mapLunaPluginEventsToAdapterEventsUseCase: MapAdapterEventUseCase
) : UseCases,
    ClosedCaptionUseCase by reactToClosedCaptionStateChangesUseCase,
    PauseAdUseCase by reactToPauseAdChangesUseCase,
    ProgressUseCase by generateProgressEventsUseCase,
    PairPlayheadUseCase by pairPluginEventWithPlayheadPositionUseCase,
    CorrectPlayheadUseCase by correctPlayheadPositionsAfterSeekingUseCase,
    MapAdapterEventUseCase by mapLunaPluginEventsToAdapterEventsUseCase {
    /**
     * playheadPositionProvider is passed to both the progress heartbeat and the PDT mapper, so
     * progress events and position pairing read the same playhead. schedulerProvider goes to the
     * closed-caption and progress use cases. heartbeatStep is used only by the progress heartbeat.
     */
    constructor(
        heartbeatStep: Duration,
        playheadPositionProvider: PlayheadSource,
        lunaPlayerToDomainExt: PlayerModelMapper,
        schedulerProvider: SchedulerProvider
    ) : this(
        ClosedCaptionUseCaseImpl(schedulerProvider),
        PauseAdUseCaseImpl(),
        ProgressHeartbeatUseCase(heartbeatStep, playheadPositionProvider, schedulerProvider),
        PlayheadPositionPdtMapper(playheadPositionProvider),
        SeekStateTransformer(),
        PlayerEventToAdapterMapper(lunaPlayerToDomainExt)
    )
}
