/*
 * Turns two player track streams into caption-state plugin events. Each pairing of the latest
 * on/off flag with the latest caption track yields a settings value. Repeats equal to the previous
 * value are dropped, and the result is wrapped into an event on the main scheduler.
 */
package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.tracks.MediaTrack2
import com.veltavo.videoplayer.common.core.TrackChange
import io.reactivex.Observable

/**
 * Combines the player's caption on/off state with its caption language into one caption setting,
 * emitted again whenever either changes.
 */
internal class ClosedCaptionUseCaseImpl(
    private val schedulerProvider: SchedulerProvider
) : PerStreamLifecycleReactor.ClosedCaptionUseCase {
    /**
     * combineLatest emits nothing until both inputs have emitted at least once. After that,
     * turning captions off without changing the language emits the same languageCode with enabled
     * set to false.
     */
    override fun closedCaptionState(
        closedCaptionEnabledState: Observable<TrackChange<Boolean>>,
        closedCaptionLanguageState: Observable<TrackChange<MediaTrack2.CaptionTrack>>
    ): Observable<PerStreamLifecycleReactor.LunaPlayerPluginEvents.ClosedCaptionState> =
        Observable.combineLatest(closedCaptionEnabledState, closedCaptionLanguageState) { enabled, language ->
            ClosedCaptionSettings(enabled = enabled.value, languageCode = language.value.languageCode)
        }
            .distinctUntilChanged()
            .observeOn(schedulerProvider.main())
            .map { PerStreamLifecycleReactor.LunaPlayerPluginEvents.ClosedCaptionState(it) }
}
