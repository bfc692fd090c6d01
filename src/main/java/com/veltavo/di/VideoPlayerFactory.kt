/*
 * Assembles the DiscoveryVideoPlayer from thirteen collaborators, all resolved from the scope. It
 * sits on top of the types the other factories here produce. These include the CastControls from
 * CastSessionFactory, the SkipSectionManager from SkipSectionManagerFactory and the
 * DebugInformationTrackerProvider from DebugInformationTrackerProviderFactory. The
 * ParametersHolder is never read, so callers cannot vary the player through parameters.
 */
package com.veltavo.di

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.audio.AudioTrackController
import com.veltavo.cast.CastControls
import com.veltavo.captions.CaptionTrackSelector
import com.veltavo.debugoverlay.tracking.DebugInformationTrackerProvider
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.exoplayer.SkipSectionManager
import com.veltavo.exoplayer.VideoAboutToEndManager
import com.veltavo.partners.PartnerLogoContract
import com.veltavo.playlist.MediaItemLoader
import com.veltavo.presenter.PlayerPresenter
import com.veltavo.tracks.selection.SelectionPresenter
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [DiscoveryVideoPlayer] scoped instantiation. */
internal object VideoPlayerFactory : Function2<Scope, ParametersHolder, DiscoveryVideoPlayer> {

    /**
     * PlaylistErrorRecoveryFactory asks the scope for a DiscoveryVideoPlayer. Because of that, no
     * argument resolved here may itself depend on a PlaylistRecoveryUseCase, or resolution would
     * cycle. Any get on this list fails the whole construction if its type has no binding.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): DiscoveryVideoPlayer = DiscoveryVideoPlayer(
        playerEventListener                     = p1.get<PlayerEventListener>(),
        mediaItemLoader                         = p1.get<MediaItemLoader>(),
        exoPlayerController                     = p1.get<ExoPlayerController>(),
        selectionPresenter                      = p1.get<SelectionPresenter>(),
        partnerLogoContract                     = p1.get<PartnerLogoContract>(),
        castControls                            = p1.get<CastControls>(),
        videoAboutToEndManager                  = p1.get<VideoAboutToEndManager>(),
        skipSectionManager                      = p1.get<SkipSectionManager>(),
        castPositionMapper                      = p1.get<CastPositionMapper>(),
        playerPresenter                         = p1.get<PlayerPresenter>(),
        debugInformationTrackerProvider         = p1.get<DebugInformationTrackerProvider>(),
        _audioTrackManager                      = p1.get<AudioTrackController>(),
        _captionsTrackManager                   = p1.get<CaptionTrackSelector>(),
    )
}
