/*
 * Bridges a video player's SSAI plugin callbacks to an ad-tech playback coordinator. Player input
 * (lifecycle, player state, renderer format, ad clicks, seeks, casting) is pushed into RxJava
 * subjects. StreamEventsCoordinator combines those subjects into coordinator events, which are
 * republished on eventsObservable. Going the other way, events from the coordinator's ad modules
 * become seeks and UI signals on the ads plugin, and its timeline keeps adBreaks current for seek
 * mapping. Stream setup runs through requestStream, which builds the JSON stream request, then
 * onMediaItemLoaded, which parses the playback response and starts the ads plugin; disposeAll
 * tears every subscription down.
 */
package com.veltavo.adtech.integrations.player

import android.widget.FrameLayout
import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.common.extensions.findActivity
import com.veltavo.adtech.common.unwrapOrNull
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.coordinator.PlaybackCoordinator as CoordinatorApi
import com.veltavo.adtech.core.coordinator.events.PlayerEvent as PlayerAdapterEvent
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlayerType
import com.veltavo.adtech.core.models.PlayerTypeMapper
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.toStreamTime
import com.veltavo.adtech.core.modules.events.PlaybackEvent2
import com.veltavo.adtech.gps.toJsonString
import com.veltavo.adtech.gps.GpsRequestFactory
import com.veltavo.adtech.integrations.luna.bootstrap.toGlobalPlaybackRequestConfig
import com.veltavo.adtech.integrations.player.adui.adapter.toLunaAdBreaks
import com.veltavo.adtech.integrations.player.adui.adapter.toLunaPlayerSignals
import com.veltavo.adtech.integrations.player.adui.adapter.toObstructions
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModuleOutputEvent
import com.veltavo.adtech.integrations.player.helpers.DefaultPlayheadSource
import com.veltavo.adtech.integrations.player.helpers.PdtPlayheadSource
import com.veltavo.adtech.integrations.player.helpers.toContentMetadata
import com.veltavo.adtech.integrations.player.pauseads.toPauseAdsEvents
import com.veltavo.adtech.integrations.player.usecases.PerStreamLifecycleReactor
import com.veltavo.adtech.integrations.player.usecases.StreamEventsCoordinator
import com.veltavo.adtech.integrations.player.usecases.VideoErrorEventMapper
import com.veltavo.adtech.integrations.player.usecases.PlayerUseCasesImpl
import com.veltavo.adtech.permutive.PermutiveSegmentsProvider
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent as MediaMetaData
import com.veltavo.videoplayer.common.core.SeekRequest
import com.veltavo.videoplayer.common.core.PlayerEvent2 as VideoPlayerState
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.PluginBinder
import com.veltavo.videoplayer.common.plugin.PluginEventType
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import com.veltavo.videoplayer.common.plugin.PlayerApi as PluginPlayerApi
import com.veltavo.videoplayer.common.plugin.SeekListener
import com.veltavo.videoplayer.common.plugin.ads.AdEvent as AdEventType
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiAdsContract
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechPluginContainer
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.StateFlow
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * bootstrapCoordinatorAndModules is invoked once, during construction, with this instance.
 * parsePlaybackResponse runs on the io scheduler. sessionMetadataFlow is not observed: its current
 * value is read each time requestStream or onAppMetadata runs.
 */
internal class AdTechSsaiPlugin(
    adTechPluginContainer: AdTechPluginContainer,
    private val permutiveSegmentsProvider: PermutiveSegmentsProvider?,
    bootstrapCoordinatorAndModules: (AdTechSsaiPlugin) -> CoordinatorApi,
    private val config: LunaPlayerPluginConfig,
    private val parsePlaybackResponse: (json: String, playerType: PlayerType) -> PlaybackResponse,
    private val timeConverter: PlayerTimeConverter,
    private val sessionMetadataFlow: StateFlow<SessionMetadata>,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default(),
) : SsaiPlugin<LunaPlayerPluginConfig>, SeekListener, PluginBinder {
    /**
     * Every subscription made by this class is added here, so one dispose call in disposeAll stops
     * them all.
     */
    private val disposables = CompositeDisposable()
    private val coordinatorService = config.userSessionIdStorageProvider
    /**
     * Read once at construction. A later saveSessionId in onAppMetadata does not change the id
     * that requestStream sends for this instance.
     */
    private val coordinatorSessionId = coordinatorService.getSessionId()
    /**
     * The cast throws ClassCastException at construction if the container's ads plugin does not
     * implement SsaiAdsContract.
     */
    val adsPlugin: SsaiAdsContract = adTechPluginContainer.getAdsPlugin() as SsaiAdsContract
    /**
     * A weak reference, so this plugin does not keep the layout or its activity alive. It is null
     * when the container has no layout.
     */
    val layoutRef: WeakReference<FrameLayout>? = adTechPluginContainer.getLayout()?.let { WeakReference(it) }
    /**
     * A PublishSubject has no replay, so coordinator events published before a subscriber attaches
     * are lost to that subscriber.
     */
    private val playerAdapterEventsSubject = PublishSubject.create<PlayerAdapterEvent>()
    val eventsObservable: Observable<PlayerAdapterEvent> = playerAdapterEventsSubject
    /**
     * Property initializers run in declaration order. While the bootstrap lambda runs, every field
     * declared below this line is still unassigned, although eventsObservable above it is already
     * set.
     */
    private val coordinatorApi: CoordinatorApi = bootstrapCoordinatorAndModules.invoke(this)
    /**
     * Replaced wholesale whenever the coordinator timeline emits. onSeekRequested reads it to map
     * seek positions.
     */
    private var adBreaks: List<AdBreak> = listOf()
    private val streamPositionMapper = PlayerModelMapper()
    private val playerStateSubject = PublishSubject.create<VideoPlayerState>()
    private val castingSubject = PublishSubject.create<Boolean>()
    private val videoRendererFormatSubject = PublishSubject.create<MediaMetaData.VideoRendererFormat>()
    private val adClickedSubject = PublishSubject.create<AdEventType.AdClicked>()
    private val liveStreamSubject = PublishSubject.create<Boolean>()
    private val loadedMetadataSubject = PublishSubject.create<PlayerAdapterEvent.LoadedMetadata>()
    private val playerApiSubject = PublishSubject.create<PluginPlayerApi>()
    private val releaseSubject = PublishSubject.create<Any>()
    /**
     * Set only by onCastStateChanged. While true, requestStream skips publishing its request
     * events and onMediaItemLoaded hands the item straight to the ads plugin.
     */
    internal var casting = false

    init {
        timeConverter.setCoordinatorApi(coordinatorApi)
        // Combines the input subjects into coordinator events. For each stream it calls the lambda
        // below with the attached player API and stream type, and every resulting event is
        // published to playerAdapterEventsSubject.
        StreamEventsCoordinator(
            liveStreamSubject,
            loadedMetadataSubject,
            playerApiSubject,
            releaseSubject,
            playerStateSubject,
            castingSubject,
            { pluginPlayerApi, streamType: StreamType ->
                val playheadSource = when (streamType) {
                    // The playhead source depends on stream type. VOD and STARTOVER read the
                    // default playhead, while SIMULCAST reads a PDT-based one. For example, an
                    // item whose metadata gives no stream type is treated as VOD by
                    // onMediaItemLoaded.
                    StreamType.VOD,
                    StreamType.STARTOVER -> DefaultPlayheadSource(pluginPlayerApi)
                    StreamType.SIMULCAST -> PdtPlayheadSource(
                        pluginPlayerApi
                    )
                }
                // Merges player state, renderer format, ad clicks, the ads plugin's streams and
                // casting/release signals for one stream. Heartbeats are stepped by
                // config.heartbeatStep.
                PerStreamLifecycleReactor(
                    pluginPlayerApi,
                    playerStateSubject,
                    videoRendererFormatSubject,
                    adClickedSubject,
                    adsPlugin.getAdPlayingStream(),
                    adsPlugin.getAdBreakStream(),
                    adsPlugin.getAdEventStream(),
                    adsPlugin.getMetadataStream(),
                    castingSubject,
                    releaseSubject,
                    PlayerUseCasesImpl(
                        config.heartbeatStep,
                        playheadSource,
                        streamPositionMapper,
                        schedulerProvider
                    ),
                    schedulerProvider
                ).mergePluginEvents()
            },
            VideoErrorEventMapper(streamPositionMapper)
        ).buildEvents()
            .subscribe { coordinatorEvent ->
                coordinatorEvent.publish()
            }
            .addTo(disposables)

        // Playback events from the ad modules are turned into ads-plugin seeks on the main
        // scheduler, using the stream position in milliseconds.
        coordinatorApi.adModuleEvents
            .ofType(PlaybackEvent2::class.java)
            .observeOn(schedulerProvider.main())
            .subscribe { playbackEvent -> adsPlugin.seekTo(playbackEvent.streamPosition.millis) }
            .addTo(disposables)

        // Ad UI signaling output and pause-ad events are merged and delivered to the ads plugin on
        // the main thread, in arrival order.
        Observable.merge(
            coordinatorApi.adModuleEvents
                .ofType(AdUiSignalingModuleOutputEvent::class.java)
                .let { toLunaPlayerSignals(it) },
            coordinatorApi.adModuleEvents
                .toPauseAdsEvents()
        ).observeOn(schedulerProvider.main())
            .subscribe { adUiSignal ->
                adsPlugin.onAdEvent(adUiSignal)
                Timber.d("Sent Ad UI signal $adUiSignal")
            }.addTo(disposables)

        // No scheduler is specified here, so adBreaks is written on whatever thread the timeline
        // emits on.
        coordinatorApi.timeline.subscribe { timeline -> adBreaks = timeline.adBreaks }.addTo(disposables)

        // A logging-only subscriber, so every published coordinator event appears in the debug
        // log.
        eventsObservable.subscribe { event ->
            Timber.d("$event")
        }.addTo(disposables)
    }

    /**
     * Declared as a member extension, so it can only be called inside this class. It is the single
     * path into eventsObservable.
     */
    fun PlayerAdapterEvent.publish() {
        playerAdapterEventsSubject.onNext(this)
    }

    @Suppress("TooGenericExceptionCaught")
    override fun requestStream(
        isLiveStream: Boolean,
        videoId: String,
        playbackSessionId: String,
    ): Observable<String> {
        // Emitted before anything else, so the stream coordinator knows whether the stream is live
        // before the request events arrive.
        liveStreamSubject.onNext(isLiveStream)
        val streamRequest = PlayerAdapterEvent.StreamRequested(isLiveStream, videoId, playbackSessionId)
        val contentMetadataRequested =
            PlayerAdapterEvent.ContentMetadataRequested(isLiveStream, videoId, playbackSessionId)
        // While casting, neither request event reaches the coordinator, but the JSON request below
        // is still built and returned.
        if (!casting) {
            contentMetadataRequested.publish()
            streamRequest.publish()
        }
        // Without a nonce provider, an error Maybe stands in. Both that case and any nonce failure
        // end as Maybe.None through onErrorReturn, so the request is then built with a null nonce
        // instead of failing.
        return (
            config.palNonceProvider?.getNonce()
                ?: io.reactivex.Maybe.error(Throwable("Unable to retrieve nonce due to unknown error"))
            )
            .map { it.toMaybe() }
            .onErrorReturn { throwable ->
                Timber.e("failed to generate Nonce: $throwable")
                // A failed nonce is logged and swallowed here, so the error never reaches the
                // caller of requestStream.
                Maybe.None
            }
            .map { palNonce ->
                GpsRequestFactory.buildRequestParameters(
                        config.coreConfig.toGlobalPlaybackRequestConfig(),
                        sessionMetadataFlow.value,
                        coordinatorSessionId,
                        streamRequest.isLiveStream,
                        playbackSessionId,
                        permutiveSegmentsProvider?.getSegments(),
                        palNonce.unwrapOrNull()
                    ).toJsonString()
            }
            .toObservable()
    }

    /**
     * Each attached player API goes to StreamEventsCoordinator, which builds a per-stream reactor
     * from it.
     */
    override fun attach(playerApi: PluginPlayerApi) {
        playerApiSubject.onNext(playerApi)
    }

    /**
     * Only ON_PAUSE and ON_DESTROY act. Every other lifecycle event is ignored.
     */
    override fun onPlayerEvent(event: PluginLifecycleEvent) {
        Timber.d("On life cycle event: $event")
        when (event) {
            PluginLifecycleEvent.ON_PAUSE -> {
                // A plain pause keeps the stream. A release is signalled only when the hosting
                // activity is finishing, the same signal that release() sends.
                if (isActivityFinishing()) releaseSubject.onNext(true)
            }
            // After this runs, the subjects' subscriptions are gone, so later player callbacks no
            // longer produce coordinator events.
            PluginLifecycleEvent.ON_DESTROY -> disposeAll()
            else -> Unit
        }
    }

    fun disposeAll() {
        // The events subject is completed before disposal, so eventsObservable subscribers receive
        // onComplete.
        playerAdapterEventsSubject.onComplete()
        disposables.dispose()
        coordinatorApi.release()
    }

    /**
     * Returns false when there is no layout, the layout has been collected, or no activity is
     * found from its context.
     */
    fun isActivityFinishing(): Boolean {
        return layoutRef?.get()?.context?.findActivity()?.isFinishing ?: false
    }

    override fun onMediaItemLoaded(mediaItem: MediaItem, appMetadata: PluginAppMetadata) {
        Timber.d("On media loaded")
        // While casting, no metadata is parsed and no ad breaks are set; the item goes straight to
        // the ads plugin.
        if (casting) {
            adsPlugin.playNew(mediaItem)
        } else {
            val metadata = mediaItem.pluginData
            // Both values must be Strings. A missing key or a value of another type gives null,
            // which leads to the no-response branch below.
            val rawPlaybackResponse = metadata[PLAYBACK_RESPONSE_KEY] as? String
            val playbackResponseFormat = metadata[PLAYBACK_RESPONSE_FORMAT_KEY] as? String
            val playerType = playbackResponseFormat?.let { PlayerTypeMapper.parse(it) }
            val videoMetadata = mediaItem.toContentMetadata()

            // A null playback type is passed through to toTriggerType. A missing metadata or
            // videoStreamType defaults to VOD.
            val playbackStartType = PlayerModelMapper().toTriggerType(mediaItem.metadata?.getPlaybackType())
            val streamType = mediaItem.metadata?.videoStreamType?.let {
                PlayerModelMapper().toStreamType(it)
            } ?: StreamType.VOD

            // The parsed branch needs both the raw response and a recognised player type. If
            // either is missing, LoadedMetadata is sent with a null response and null player type.
            if (rawPlaybackResponse != null && playerType != null) {
                // Parsing runs on the io scheduler, and the result is handled on main.
                Single.fromCallable {
                    parsePlaybackResponse(rawPlaybackResponse, playerType)
                }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.main())
                    .map { response ->
                        PlayerAdapterEvent.LoadedMetadata(
                            videoMetadata,
                            response,
                            playerType,
                            playbackStartType,
                            streamType
                        )
                    }
                    .doOnError { error ->
                        Timber.e("Failed to parse playback response: ${error.message}")
                    }
                    .onErrorReturn {
                        // A parse failure is logged and then replaced with LoadedMetadata without
                        // a response. The item still plays, with an empty ad-break list.
                        PlayerAdapterEvent.LoadedMetadata(
                            videoMetadata,
                            null,
                            playerType,
                            playbackStartType,
                            streamType
                        )
                    }
                    .subscribe { loadedEvent ->
                        loadedEvent.publish()
                        // The same event goes both to eventsObservable and to the stream
                        // coordinator's metadata input.
                        loadedMetadataSubject.onNext(loadedEvent)
                        val adBreaks: List<AdBreak> =
                            loadedEvent.playbackResponse?.adBreaks ?: emptyList()
                        // Ad breaks are set before playNew so the ads plugin has them when
                        // playback starts.
                        adsPlugin.setAdBreaks(toLunaAdBreaks(adBreaks))
                        adsPlugin.playNew(mediaItem)
                        // An obstruction update at position zero, built from the ads plugin's
                        // current controls. Only the parsed branch publishes it.
                        PlayerAdapterEvent.AdObstructingChanged(
                            StreamPosition(0L),
                            PdtValue(0L),
                            toObstructions(adsPlugin.getAdControls())
                        ).publish()
                    }.addTo(disposables)
            } else {
                // This path runs synchronously on the calling thread. Unlike the parsed branch, it
                // feeds loadedMetadataSubject before publishing.
                val loadedEvent = PlayerAdapterEvent.LoadedMetadata(
                    videoMetadata,
                    null,
                    null,
                    playbackStartType,
                    streamType
                )
                loadedMetadataSubject.onNext(loadedEvent)
                loadedEvent.publish()
                adsPlugin.setAdBreaks(listOf())
                adsPlugin.playNew(mediaItem)
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun convertToContentTime(positionInStreamTimeMs: Long): Long {
        // Pure delegation. The converter was handed the coordinator API in init.
        return timeConverter.convertToContentTime(positionInStreamTimeMs)
    }

    /**
     * Declares interest in every event type, returning a new mutable list on each call.
     */
    override fun getSupportedEvents(): MutableList<PluginEventType> = PluginEventType.values().toMutableList()

    override fun onSeekRequested(seekRequest: SeekRequest) {
        // Both ends are content time, mapped to stream time through the current adBreaks. An
        // empty list means no break adjustment is available from it.
        val end = StreamPosition(seekRequest.endMs).toStreamTime(adBreaks)

        // Built with an explicit millisecond unit, while end relies on the StreamPosition default.
        val start = StreamPosition(
            seekRequest.startMs,
            TimeUnit.MILLISECONDS
        ).toStreamTime(adBreaks)
        // The PDT value wraps the already-converted stream-time start, not the raw content-time
        // start.
        val startPdt = PdtValue(start)
        // Maps the player's seek initiator through the same shared mapper the per-stream use cases
        // receive.
        val initiator = streamPositionMapper.toInitiator(seekRequest.seekInitiator)
        PlayerAdapterEvent.SeekRequested(start, startPdt, end, initiator).publish()
    }

    override fun onCastStateChanged(castState: CastStateEvent) {
        Timber.d("On Cast State Changed - $castState")
        // Any state other than Connected clears casting, but only a connect pushes to
        // castingSubject and triggers a release.
        casting = castState is CastStateEvent.Connected
        if (casting) {
            castingSubject.onNext(true)
            release()
        }
    }

    override fun onAppMetadata(appMetadata: PluginAppMetadata) {
        val session = sessionMetadataFlow.value
        // The session id is overwritten only for logged-in users whose advertising id differs from
        // the id read at construction. StreamingSessionStarted is published either way.
        if (session.isLoggedIn == true && session.advertisingId != coordinatorSessionId) {
            coordinatorService.saveSessionId(session.advertisingId)
        }
        PlayerAdapterEvent.StreamingSessionStarted(session).publish()
    }

    /**
     * Pure delegation to the converter.
     */
    override fun playerTimeMs(): Long = timeConverter.playerTimeMs()

    override fun onPlayerState(videoPlayerState: VideoPlayerState) {
        playerStateSubject.onNext(videoPlayerState)
    }

    override fun onVideoMetaData(videoMetaData: MediaMetaData) {
        // Only renderer-format metadata is forwarded. Any other metadata is dropped.
        if (videoMetaData is MediaMetaData.VideoRendererFormat) {
            videoRendererFormatSubject.onNext(videoMetaData)
        }
    }

    /**
     * Only clicks are forwarded to the per-stream reactor. Any other ad event is logged and
     * ignored.
     */
    override fun onAdEvent(event: AdEventType) {
        Timber.d("On Ad event")
        when (event) {
            is AdEventType.AdClicked -> {
                adClickedSubject.onNext(event)
            }
            else -> Unit
        }
    }

    override fun release() {
        Timber.d("On Player release")
        // Emits on the release subject. disposables and the coordinator are left running until
        // disposeAll.
        releaseSubject.onNext(true)
    }

    private companion object {
        /**
         * Keys looked up in mediaItem.pluginData by onMediaItemLoaded: this one holds the raw
         * playback response, and the next names the provider used to pick a player type.
         */
        private const val PLAYBACK_RESPONSE_KEY = "SSAI_INFO"
        private const val PLAYBACK_RESPONSE_FORMAT_KEY = "SSAI_PROVIDER"
    }
}
