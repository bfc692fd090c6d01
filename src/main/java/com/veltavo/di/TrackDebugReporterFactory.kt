/*
 * Produces the TrackDebugTracker type used by DebugInformationTrackerProviderFactory. It gets the
 * audio and caption track controllers, plus the shared debug info tracker and debug view manager.
 */
package com.veltavo.di

import com.veltavo.audio.AudioTrackController
import com.veltavo.captions.CaptionTrackSelector
import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.debugoverlay.tracking.TrackDebugTracker
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [TrackDebugTracker] scoped instantiation. */
internal object TrackDebugReporterFactory : Function2<Scope, ParametersHolder, TrackDebugTracker> {

    /**
     * VideoPlayerFactory passes the same AudioTrackController and CaptionTrackSelector types to
     * DiscoveryVideoPlayer, so both consumers take them from the same scope bindings.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): TrackDebugTracker = TrackDebugTracker(
        audioTrackManager       = p1.get<AudioTrackController>(),
        captionTrackManager = p1.get<CaptionTrackSelector>(),
        extraDebugInfoHelper = p1.get<DebugInfoTracker>(),
        playerDebugViewManager = p1.get<PlayerDebugViewManager>()
    )
}
