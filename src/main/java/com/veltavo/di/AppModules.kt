package com.veltavo.di

import com.veltavo.ads.client.AdClientPresenter
import com.veltavo.ads.client.AdClientPresenterImpl
import com.veltavo.errors.ErrorDisplay
import com.veltavo.errors.ErrorViewController
import com.veltavo.errors.PlayerErrorHandler
import com.veltavo.playerview.controls.PlayerControlsDispatcher
import com.veltavo.playerview.controls.CastOverlayView
import com.veltavo.playerview.controls.FastForwardRewindListener
import com.veltavo.playerview.controls.visibility.AdMarkerVisibilityController
import com.veltavo.playerview.controls.visibility.BottomControlsVisibilityController
import com.veltavo.playerview.controls.visibility.ControlsVisibilityController
import com.veltavo.playerview.utils.AdMarkerPositionCalculator
import com.veltavo.utils.ScrubListener
import com.veltavo.plugin.PlayerPluginBridge
import com.veltavo.presenter.PlayerBinder
import com.veltavo.utils.hdmi.mode.HdmiModeSwitcher
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.utils.connectivity.MobileNetworkCallback
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

import android.os.Build
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.veltavo.partners.PartnerLogoContract
import com.veltavo.partners.PartnerLogoPresenter
import com.veltavo.playerview.tracks.AudioSubtitlePopup
import com.veltavo.playerview.tracks.TrackListPopup
import com.veltavo.playerview.tracks.SubtitleSwitchPanel
import com.veltavo.playerview.tracks.TrackSelectionViewFactory
import com.veltavo.playerview.tracks.TrackSelectionViewProvider
import com.veltavo.presenter.PlayerPresenter
import com.veltavo.tracks.ExoPlayerTrackSelector
import com.veltavo.tracks.TrackMapper
import com.veltavo.tracks.selection.SelectionPresenter
import com.veltavo.tracks.selection.TrackSelectionPresenter
import com.veltavo.utils.CaptionManagerWrapper
import com.veltavo.utils.ResourcesWrapper
import com.veltavo.utils.TrackingHelper
import com.veltavo.utils.connectivity.ConnectivityManagerWrapper
import com.veltavo.utils.connectivity.ConnectivityProviderFactory
import com.veltavo.utils.session.SessionManager
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.ads.ssai.SsaiAdsPlayer
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.gson.Gson
import com.veltavo.audio.AudioFocusManager
import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.debugoverlay.DebugOverlayAttacher
import com.veltavo.errors.recovery.ErrorRecoveryRouter
import com.veltavo.exoplayer.ExoPlayerEventListener
import com.veltavo.exoplayer.PlayerFeatureConfig
import com.veltavo.exoplayer.PlayerStateSaver
import com.veltavo.exoplayer.SeekMediator
import com.veltavo.manifest.timeline.PeriodPositionResolver
import com.veltavo.mediasession.MediaSessionManager
import com.veltavo.mediasession.MediaSessionProvider
import com.veltavo.mediasession.metadata.MediaMetadataMapper
import com.veltavo.remoteconfig.FeatureFlagsRepository
import com.veltavo.remoteconfig.RemoteConfigManager
import com.veltavo.utils.BuildInfo
import com.veltavo.utils.SystemVolumeChangeObserver
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.utils.playback.PlaybackStopUseCase
import com.veltavo.videoplayer.MediaSourceFactory
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import discovery.koin.android.ext.koin.androidApplication
import discovery.koin.android.ext.koin.androidContext
import com.veltavo.ads.interactive.InteractiveAdController
import com.veltavo.ads.pausead.PauseAdController
import com.veltavo.audio.AudioTrackController
import com.veltavo.captions.CaptionTrackSelector
import com.veltavo.cast.CastControls
import com.veltavo.contentrating.ContentRatingOverlayController
import com.veltavo.debugoverlay.DebugTriggerPatternProvider
import com.veltavo.debugoverlay.DebugViewTrigger
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.drm.DrmMediaProvider
import com.veltavo.drm.DrmSessionProvider
import com.veltavo.drm.LicenseRequestCallback
import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.usecases.BackoffRecoveryUseCase
import com.veltavo.errors.recovery.usecases.StallRecoveryUseCase
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.overlay.OverlayController
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.OverlayViewManager
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.playerview.controls.PlaybackControls
import com.veltavo.playerview.controls.PlayerControlsBinder
import com.veltavo.tracks.LanguageTrackSelectionPolicy
import com.veltavo.tracks.TrackManager
import com.veltavo.tracks.TrackSelectionPolicy
import com.veltavo.tracks.selection.AudioSelectionHandler
import com.veltavo.tracks.selection.AudioSelectionViewHandler
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import discovery.koin.core.module.Module
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.qualifier.StringQualifier
import discovery.koin.core.qualifier.TypeQualifier
import discovery.koin.core.scope.Scope
import discovery.koin.dsl.module
import io.reactivex.Observable

object AppModules {

    /**
     * Qualifiers are matched by name, so these strings must equal the names used where the
     * qualified values are declared and looked up.
     */
    val mainThreadQualifier = StringQualifier("main_thread")
    val androidSdkVersionQualifier = StringQualifier("android_sdk_version")
    val handlerWithMainLooperQualifier = StringQualifier("handler_with_main_looper")
    val adCompleteQualifier = StringQualifier("ad_complete")

    val playerModule = module(moduleDeclaration = PlayerModule)

    val drmModule = module(moduleDeclaration = DrmModule)

    val castModule = module(moduleDeclaration = CastInteractorModule)

    /**
     * The playback engine of a player session: the ExoPlayer controller and what it asks for, with
     * the ExoPlayer itself and the manifest helpers in the "playerSession" scope, and the media
     * source of an item (parameter: the MediaItem).
     */
    private object PlayerModule : Function1<Module, Unit> {
        override fun invoke(p1: Module) {
            p1.apply {
                single { PlayerFeatureConfig() }
                single(TypeQualifier(PlayerEvent2::class)) { MetadataRelay<PlayerEvent2>() }
                single(TypeQualifier(PlayerEvent::class)) { EventPublisher<PlayerEvent>() }
                single { ErrorRecoveryHandler() }
                single { FeatureFlagsRepository(RemoteConfigManager(androidApplication()), Gson(), BuildInfo()) }
                single { ErrorRecoveryRouter(getKoin(), get(), get()) }
                single {
                    PlayerEventListener(
                        get(TypeQualifier(PlayerEvent2::class)),
                        get(TypeQualifier(PlayerEvent::class)),
                        errorRecoveryHandler = get()
                    )
                }
                single { SeekMediator() }
                single { params -> ExoPlayerLifecycleObserverFactory(this, params) }
                single { PlayerStateSaver() }
                single { params -> SsaiInteractorFactory(this, params) }
                single { PlaybackStopUseCase() }
                single { MediaSessionManager(MediaSessionProvider(androidContext()), get(), MediaMetadataMapper(get())) }
                single { DebugInfoTracker() }
                single { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
                single { params -> DebugOverlayFactory(this, params) }
                factory { params -> CastStateObservableFactory(this, params) }
                single { DebugOverlayAttacher(androidContext(), get(), get()) }
                single { params -> MediaPlayerFactory(this, params) }
                single { ExoPlayerEventListener(SystemVolumeChangeObserver(androidContext())) }
                single { LifecycleEventSource() }
                single { LifecycleObserverRegistry }
                single { AudioFocusManager(androidContext()) }
                factory<MediaSource> { params ->
                    val mediaItem = params.get<MediaItem>()
                    MediaSourceFactory(get(parameters = ContentParametersSupplier(mediaItem)), getOrNull())
                        .createMediaSource(androidContext(), mediaItem)
                }
                single { params -> VideoPlayerFactory(this, params) }
                single<PlayerPresenter> { params -> PlayerPresenterFactory(this, params) }
                single { params -> ScopedPresenterComponentsFactory(this, params) }
                single { ResourcesWrapper(androidContext()) }
                single<HdmiModeSwitcher> { params -> HdmiModeFactory(this, params) }
                single { params -> PlaylistManagerFactory(this, params) }
                single { SessionManager() }
                single { params -> ConnectivityMonitorFactory(this, params) }
                single { ConnectivityProviderFactory(Build.VERSION.SDK_INT, ConnectivityManagerWrapper(androidContext())).createProvider() }
                single<SelectionPresenter> { TrackSelectionPresenter(get(), get(), get(), get()) }
                single { params -> TrackSelectionFactory(this, params) }
                single { params -> TrackSelectorFactory(this, params) }
                single { params -> CombinedSelectionFactory(this, params) }
                single<TrackSelectionViewFactory> {
                    TrackSelectionViewProvider().apply {
                        audioTrackSelectionViewFactory = TrackListPopup.DefaultTrackPopupFactory
                        captionTrackSelectionViewFactory = SubtitleSwitchPanel.SubtitleSwitchPanelFactory
                        combinedTrackSelectionViewFactory = AudioSubtitlePopup.AudioSubtitlePopupFactory
                    }
                }
                single<PartnerLogoContract> { PartnerLogoPresenter() }
                single { params -> CastSessionFactory(this, params) }
                single { params -> CastControllerFactory(this, params) }
                single { params -> VideoAboutToEndManagerFactory(this, params) }
                single { TrackingHelper() }
                single { params -> SkipSectionManagerFactory(this, params) }
                single { params -> DebugInformationTrackerProviderFactory(this, params) }
                single { params -> DebugTrackingRecorderFactory(this, params) }
                single { params -> DebugTrackingSessionFactory(this, params) }
                single { params -> TrackDebugReporterFactory(this, params) }
                single { params -> AudioManagerFactory(this, params) }
                single { params -> CaptionsPresenterFactory(this, params) }
                single { params -> TrackManagerFactory(this, params) }
                single { TrackMapper(androidContext()) }
                single { CaptionManagerWrapper(androidContext()) }
                // The one track selector of the session: the player selects with it and the track
                // managers change its parameters.
                single { com.veltavo.tracks.TrackSelectorFactory.createTrackSelector(androidContext()) }
                single { ExoPlayerTrackSelector(get(), get()) }
                // The embeddable player view's collaborators (PlayerView2 asks for them with its
                // parameters).
                single<Scheduler>(mainThreadQualifier) { AndroidSchedulers.mainThread() }
                single { params -> ExtraOverlayFactory(this, params) }
                factory { params -> AdsFactory(this, params) }
                factory<PlayerBinder> { params -> DiscoveryPlayerViewPresenterFactory(this, params) }
                factory { params -> PlayerPluginBridge(androidContext(), params.get(), get()) }
                factory { params ->
                    PlayerErrorHandler(
                        params.elementAt(0, ErrorViewController::class), params.elementAt(1, ErrorDisplay::class),
                        params.elementAt(2, DiscoveryVideoPlayer::class), params.elementAt(3, ConnectivityProvider::class),
                        params.elementAt(4, StreamOverMobileUseCase::class)
                    )
                }
                single { MobileNetworkCallback(get(TypeQualifier(PlayerEvent2::class))) }
                // Fullscreen: the dialog (parameter: the context), the handler that moves the player
                // view (parameter: the view) into it, and its back-press wrapper (parameter: the
                // handler).
                single { Handler(Looper.getMainLooper()) }
                single { params -> PlayerViewRendererFactory(this, params) }
                factory { params -> PlayerViewFactory(this, params) }
                factory { params -> FullScreenHandlerFactory(this, params) }
                factory { params -> FullScreenWrapperFactory(this, params) }
                single { PlayerControlsDispatcher(get()) }
                // The controls' visibility groups and ad-marker position that PlaybackControlsView
                // and PlaybackControls inject.
                single { ControlsVisibilityController() }
                single { BottomControlsVisibilityController() }
                single { AdMarkerVisibilityController() }
                single { AdMarkerPositionCalculator(get()) }
                scope(PlayerKoinModules.SCOPE_ID_PLAYER_SESSION) {
                    // The error recovery use cases ErrorRecoveryRouter asks the session for.
                    scoped { params -> ErrorRecoveryUseCaseFactory(this, params) }
                    scoped { params -> ErrorRecoveryHandlerFactory(this, params) }
                    scoped { params -> PlaylistErrorRecoveryFactory(this, params) }
                    scoped { params -> ErrorRecoveryPlaybackRetryFactory(this, params) }
                    scoped { params -> ErrorRecoveryRetryFactory(this, params) }
                    scoped { params -> ErrorRecoveryUseCaseFactory2(this, params) }
                    scoped { params -> ErrorRecoveryPlaybackFactory(this, params) }
                    scoped(TypeQualifier(AdEvent::class)) { EventPublisher<AdEvent>() }
                    scoped(TypeQualifier(OverlayEvent.OverlayClearEvent::class)) { EventPublisher<OverlayEvent.OverlayClearEvent>() }
                    scoped(TypeQualifier(OverlayEvent.OverlayResetEvent::class)) { EventPublisher<OverlayEvent.OverlayResetEvent>() }
                    scoped<AdClientPresenter> { params -> AdClientPresenterImpl(params.get(), get()) }
                    // The session's SSAI ads player, driving the view it is given.
                    scoped { params -> SsaiAdsPlayer(get(TypeQualifier(AdEvent::class)), params.get()) }
                    scoped { params -> SsaiMetadataFactory(this, params) }
                    // A new player for each one ExoPlayerController initializes: a load, a pause and the
                    // playlist's reload release the previous one.
                    factory<ExoPlayer> { ExoPlayer.Builder(androidContext()).setTrackSelector(get<DefaultTrackSelector>()).build() }
                    scoped { params -> ManifestMetadataFactory(this, params) }
                    scoped { PeriodPositionResolver() }
                    // The extra overlays of the session: the controls an overlay allows, the
                    // play-next and skip-section cast sides and the play-next events, which the
                    // player view passes on.
                    scoped { params -> OverlayFactory(this, params) }
                    // The view stack PlaybackControlsView attaches: its buttons, the other
                    // controls, the overlays' visibilities and the pause and interactive ads.
                    scoped { params -> OverlayPresenterFactory(this, params) }
                    scoped { PlayerControlsBinder(get(), ScrubListener(), FastForwardRewindListener(get())) }
                    scoped { PlaybackControls(get(), get(), CastOverlayView.Factory(get())) }
                    scoped { OverlayController() }
                    scoped { params -> PauseAdsFactory(this, params) }
                    scoped { params -> InteractiveAdsFactory(this, params) }
                    scoped { params -> ContentRatingPresenterFactory(this, params) }
                    scoped { params -> PlayNextFactory(this, params) }
                    scoped { params -> SkipSectionFactory(this, params) }
                    scoped { params -> CastAdsHandlerFactory(this, params) }
                    scoped { params -> CastErrorHandlerFactory(this, params) }
                    scoped(TypeQualifier(PlayNextEvent::class)) { get<DiscoveryVideoPlayer>().playNextEventPublisher }
                }
            }
        }
    }



    private object CastInteractorModule : Function1<Module, Unit> {
        override fun invoke(p1: Module) {
            p1.apply {
                // Registered as a factory, so every lookup gets a new CastInteractor from create()
                // instead of a shared one.
                factory { CastInteractor.getInteractor() }
            }
        }
    }

    private object DrmModule : Function1<Module, Unit> {
        /**
         * The DRM factories below take their config from call parameters; the HTTP callback is
         * bound to the license URL it is given.
         */
        override fun invoke(p1: Module) {
            p1.apply {
                factory<DrmMediaProvider> { params -> DrmMediaProviderFactory(this, params) }
                factory { params -> DrmLicenseManagerFactory(this, params) }
                factory { params -> HttpMediaDrmCallback(params.get<String>(), DefaultHttpDataSource.Factory()) }
                single { okhttp3.OkHttpClient() }
            }
        }
    }

    internal object TrackSelectionFactory : Function2<Scope, ParametersHolder, AudioSelectionViewHandler> {
        override fun invoke(p1: Scope, p2: ParametersHolder): AudioSelectionViewHandler {
            // The track manager is resolved through the audio track controller definition.
            return AudioSelectionHandler(p1.get<TrackManager>(AudioTrackController::class,null,null),p1.get<PlayerEventListener>(PlayerEventListener::class,null,null))
        }
    }

    internal object ContentRatingPresenterFactory : Function2<Scope, ParametersHolder, ContentRatingOverlayController> {
        override fun invoke(p1: Scope, p2: ParametersHolder): ContentRatingOverlayController {
            // The EventPublisher is qualified by OverlayResetEvent, so this controller and
            // OverlayViewManager share the reset-event publisher rather than an unqualified one.
            return ContentRatingOverlayController(p1.get<DiscoveryVideoPlayer>(DiscoveryVideoPlayer::class,null,null),p1.get<OverlayStateManager>(OverlayStateManager::class,null,null),p1.get<EventPublisher<OverlayEvent.OverlayResetEvent>>(
                EventPublisher::class,TypeQualifier(
                OverlayEvent.OverlayResetEvent::class), null))
        }
    }


    internal object CaptionsPresenterFactory : Function2<Scope, ParametersHolder, CaptionTrackSelector> {
        override fun invoke(p1: Scope, p2: ParametersHolder): CaptionTrackSelector {
            // Takes the same player, cast, selector, policy and mapper dependencies as
            // AudioTrackController, plus the caption manager wrapper.
            return CaptionTrackSelector(p1.get<ExoPlayerController>(ExoPlayerController::class,null,null),p1.get<CastControls>(CastControls::class,null,null),p1.get<ExoPlayerTrackSelector>(
                ExoPlayerTrackSelector::class,null,null),p1.get<CaptionManagerWrapper>(
                CaptionManagerWrapper::class,null,null),p1.get<TrackSelectionPolicy>(
                TrackSelectionPolicy::class,null,null),p1.get<TrackMapper>(TrackMapper::class,null,null))
        }
    }




    internal object AudioManagerFactory : Function2<Scope, ParametersHolder, AudioTrackController> {
        override fun invoke(p1: Scope, p2: ParametersHolder): AudioTrackController {
            return AudioTrackController(p1.get<ExoPlayerController>(ExoPlayerController::class,null,null),p1.get<CastControls>(CastControls::class,null,null),p1.get<ExoPlayerTrackSelector>(
                ExoPlayerTrackSelector::class,null,null),p1.get<TrackSelectionPolicy>(TrackSelectionPolicy::class,null,null),p1.get<TrackMapper>(
                TrackMapper::class,null,null))
        }
    }

    internal object ErrorRecoveryPlaybackRetryFactory: Function2<Scope, ParametersHolder, StallRecoveryUseCase> {
        override fun invoke(p1: Scope, p2: ParametersHolder): StallRecoveryUseCase {
            // The MetadataRelay is qualified by PlayerEvent2; an unqualified relay would not
            // satisfy this lookup.
            return StallRecoveryUseCase(p1.get<ExoPlayerController>(ExoPlayerController::class,null,null),p1.get<MetadataRelay<PlayerEvent2>>(MetadataRelay::class,TypeQualifier(
                PlayerEvent2::class), null),p1.get<ErrorRecoveryHandler>(ErrorRecoveryHandler::class,null,null))
        }
    }

    internal object ErrorRecoveryPlaybackFactory: Function2<Scope, ParametersHolder, BackoffRecoveryUseCase> {
        override fun invoke(p1: Scope, p2: ParametersHolder): BackoffRecoveryUseCase {
            // Takes the same three dependencies as StallRecoveryUseCase; the two use cases differ
            // only in the class built.
            return BackoffRecoveryUseCase(p1.get<ExoPlayerController>(ExoPlayerController::class,null,null),p1.get<MetadataRelay<PlayerEvent2>>(MetadataRelay::class,TypeQualifier(
                PlayerEvent2::class), null),p1.get<ErrorRecoveryHandler>(ErrorRecoveryHandler::class,null,null))
        }
    }

    object AudioReleaser {
        /**
         * Takes a nullable controller so callers can release before one exists; null is a no-op.
         */
        fun release(manager: com.veltavo.audio.AudioTrackController?) {
            manager?.release()
        }
    }

    object TrackManagerFactory : Function2<Scope, ParametersHolder, TrackSelectionPolicy> {
        override fun invoke(p1: Scope, p2: ParametersHolder): TrackSelectionPolicy {
            // Builds a new LanguageTrackSelectionPolicy on each call and reads nothing from the
            // scope or the parameters.
            return LanguageTrackSelectionPolicy()
        }
    }

    internal object DebugOverlayPresenterFactory : Function2<Scope, ParametersHolder, DebugViewTrigger> {
        override fun invoke(p1: Scope, p2: ParametersHolder): DebugViewTrigger {
            // The view manager is resolved on every call, so a scoped or single definition decides
            // whether triggers share one manager.
            return DebugViewTrigger(p1.get<DebugTriggerPatternProvider>(DebugTriggerPatternProvider::class,null,null), p1.get<PlayerDebugViewManager>(PlayerDebugViewManager::class,null,null))
        }
    }

    internal object OverlayPresenterFactory : Function2<Scope, ParametersHolder, OverlayViewManager> {
        override fun invoke(scope: Scope, params: ParametersHolder): OverlayViewManager {
            return OverlayViewManager(
                scope.get<DiscoveryVideoPlayer>(DiscoveryVideoPlayer::class,null,null),
                scope.get<Handler>(Handler::class,null,null),
                scope.get<PlayerControlsBinder>(PlayerControlsBinder::class,null,null),
                scope.get<PlaybackControls>(PlaybackControls::class,null,null),
                scope.get<OverlayStateManager>(OverlayStateManager::class,null,null),
                scope.get<ContentRatingOverlayController>(ContentRatingOverlayController::class,null,null),
                scope.get<PauseAdController>(PauseAdController::class,null,null),
                scope.get<OverlayController>(OverlayController::class,null,null),
                scope.get<EventPublisher<OverlayEvent.OverlayResetEvent>>(EventPublisher::class,TypeQualifier(OverlayEvent.OverlayResetEvent::class),null),
                scope.get<InteractiveAdController>(InteractiveAdController::class,null,null))
        }
    }

    // Parameters: the DRM config.
    object DrmMediaProviderFactory : Function2<Scope, ParametersHolder, DrmMediaProvider> {
        override fun invoke(p1: Scope, p2: ParametersHolder): DrmMediaProvider {
            // Argument 0 must be a PlayerItemDrm; a call without it, or with another type at index 0,
            // fails to resolve.
            return DrmSessionProvider(p2.elementAt<PlayerItemDrm>(0, PlayerItemDrm::class))
        }
    }
    // Parameters: the DRM config and the default HTTP DRM callback.
    internal object DrmLicenseManagerFactory : Function2<Scope, ParametersHolder, LicenseRequestCallback> {
        override fun invoke(p1: Scope, p2: ParametersHolder): LicenseRequestCallback {
            // Arguments must come in this order: PlayerItemDrm at index 0, HttpMediaDrmCallback at
            // index 1. The HTTP client is the only dependency taken from the scope, so swapping
            // the two parameters breaks resolution.
            return LicenseRequestCallback(p2.elementAt<PlayerItemDrm>(0, PlayerItemDrm::class),p2.elementAt<HttpMediaDrmCallback>(1, HttpMediaDrmCallback::class),p1.get<okhttp3.OkHttpClient>(okhttp3.OkHttpClient::class,null,null))
        }
    }

    object CastStateObservableFactory : Function2<Scope, ParametersHolder, Observable<CastStateEvent>> {
        override fun invoke(p1: Scope, p2: ParametersHolder): Observable<CastStateEvent> {
            // Resolves a CastInteractor, which castModule registers as a factory, so each call
            // observes through a newly created interactor.
            return p1.get<CastInteractor>(CastInteractor::class,null,null).observeCastState()
        }
    }
}
