/*
 * Turns the host player's state, ad, cast and lifecycle callbacks into Mux SDK events and sends
 * them through one shared dispatcher. It also answers the SDK's polling calls through the
 * single-letter overrides. Each callback updates mutable state: current and previous player state,
 * the latest ad event, cast flags, a pending flag and an error flag. That state decides which
 * events go out, and dispatch drops events while casting. The monitor stays null until
 * startMonitoring runs, so calls that depend on it do nothing before then.
 */
package com.veltavo.mux

import android.content.Context
import com.veltavo.mux.config.MuxAppConfig
import com.veltavo.mux.config.MuxPlayerAdapter
import com.veltavo.mux.di.KoinHolder
import com.veltavo.mux.di.MuxKoinComponent
import com.veltavo.mux.log.MuxLogger
import com.veltavo.mux.model.CustomerViewData
import com.veltavo.mux.model.CustomerVideoData
import com.veltavo.mux.model.MuxCoreProperties
import com.veltavo.mux.model.MuxCustomerPlayerData
import com.veltavo.mux.network.MuxDataPoster
import com.veltavo.mux.utils.DisplaySizeSource
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerStateChange
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.utils.ErrorType
import com.mux.stats.sdk.core.events.playback.a0
import com.mux.stats.sdk.core.events.playback.e0
import com.mux.stats.sdk.core.events.playback.f0
import com.mux.stats.sdk.core.events.playback.g0
import com.mux.stats.sdk.core.events.playback.h0
import com.mux.stats.sdk.core.events.playback.i0
import com.mux.stats.sdk.core.events.playback.m
import com.mux.stats.sdk.core.events.playback.s
import com.mux.stats.sdk.core.events.playback.t
import com.mux.stats.sdk.core.events.playback.v
import com.mux.stats.sdk.core.events.playback.w
import com.mux.stats.sdk.core.events.playback.x
import com.mux.stats.sdk.core.events.playback.y
import com.mux.stats.sdk.core.events.playback.z
import com.mux.stats.sdk.muxstats.d
import discovery.koin.core.Koin
import discovery.koin.core.component.inject

/**
 * The constructor is private, so instances come only from Factory.create. playerData is only read
 * here, and it is converted with toSdkModel each time the monitor data is rebuilt.
 */
class MuxDataTracker private constructor(
    private val config: MuxAppConfig,
    private var playerData: MuxCustomerPlayerData,
    private val coreProperties: MuxCoreProperties,
    private val dispatcher: com.mux.stats.sdk.core.events.c,
    private val enableLog: Boolean,
    private val koin: Koin,
) : MuxKoinComponent, com.mux.stats.sdk.muxstats.c {

    /**
     * Default arguments are evaluated on each call, so each tracker gets its own dispatcher and
     * MuxCoreProperties unless the caller passes them in. The Koin instance is looked up from the
     * context.
     */
    class Factory {
        fun create(
            context: Context,
            muxAppConfig: MuxAppConfig,
            customerPlayerData: MuxCustomerPlayerData,
            muxCoreProperties: MuxCoreProperties = MuxCoreProperties(),
            dispatcher: com.mux.stats.sdk.core.events.c = com.mux.stats.sdk.core.events.c(),
            enableLog: Boolean = false,
            koinInstance: Koin = KoinHolder.getKoin(context),
        ) = MuxDataTracker(
            muxAppConfig,
            customerPlayerData,
            muxCoreProperties,
            dispatcher,
            enableLog,
            koinInstance,
        )
    }

    companion object

    /**
     * startMonitoring and release use networkManager, startMonitoring reads screenSizeProvider,
     * and connectivity feeds the MuxPlayerAdapter built there.
     */
    private val networkManager: MuxDataPoster by inject()
    private val screenSizeProvider: DisplaySizeSource by inject()
    private val connectivity: ConnectivityProvider by inject()

    /**
     * Every use of monitor goes through a safe call, so those uses do nothing before
     * startMonitoring.
     */
    private var monitor: d? = null
    private var videoData: CustomerVideoData? = null
    /**
     * Holds the most recent ad event. isAdActive reads it, and resetOnStop clears it.
     */
    private var adState: AdEvent? = null
    private var viewData: CustomerViewData? = null
    /**
     * onStateChanged sets currentState before it handles the state and sets lastState after. While
     * a handler runs, lastState still holds the previous state, and handlePausedState depends on
     * this.
     */
    private var lastState: PlayerEvent2 = PlayerEvent2.Released
    private var currentState: PlayerEvent2 = PlayerEvent2.Released
    private var drmEnabled: Boolean = false
    /**
     * Set when a y(null) is sent and cleared when the matching x(null) is sent, so each y gets at
     * most one x.
     */
    private var adPending = false
    /**
     * casting is true only while the cast state is Connected. castIdle is lowered only on
     * Connecting and raised again only inside dispatch.
     */
    private var casting = false
    private var castIdle = true
    /**
     * While this is set, dispatchDeferredEvent skips t(null); onPlayerStart clears it.
     */
    private var errorDispatched = false

    fun onAdEvent(eventType: AdEvent) {
        // The handler runs before adState is replaced, so any isAdActive check inside it still
        // sees the previous ad event. Event types not listed send nothing but still replace
        // adState.
        when (eventType) {
            is AdEvent.AdStart -> dispatchAdStart()
            is AdEvent.AdComplete -> dispatchPlay()
            is AdEvent.AdPause -> dispatchAdPlay()
            is AdEvent.AdResume -> dispatchAdBreakStart()
            is AdEvent.AdRollStart -> dispatchAdBreakEnd()
            is AdEvent.AdRollEnd -> dispatchServerSideAd(eventType.hasEventData)
            is AdEvent.AdClicked -> onAdUnknown()
            else -> {}
        }
        adState = eventType
    }

    fun onStateChanged(state: PlayerEvent2) {
        currentState = state
        // Example: OriginChange followed by Loading. At the Loading call lastState is
        // OriginChange, so outside an ad g0 and then y are sent and adPending is set; a later
        // Playing sends x once.
        when (state) {
            is PlayerEvent2.Loading -> handlePausedState()
            is PlayerEvent2.Playing -> finishPendingAd()
            is PlayerEvent2.OriginChange -> onPlayer()
            is PlayerEvent2.Ended -> handleAdCompleted()
            is PlayerEvent2.SeekStart -> onAdPlaybackEnd()
            is PlayerEvent2.Initialized -> onAdPlaybackStart()
            is PlayerEvent2.Idle -> dispatchSeek()
            is PlayerEvent2.VideoError -> handleError(state)
            else -> {}
        }

        lastState = state
    }

    private fun handleError(state: PlayerEvent2.VideoError) {
        // A backgrounded app ends the view instead of reporting an error, so errorDispatched stays
        // unchanged. Other types send their code with the message, or a default text when the
        // message is null.
        if (state.playerErrorType == ErrorType.AppBackgrounded) {
            dispatchViewEnd()
        } else {
            dispatchInternalError(state.playerErrorType.code, state.message ?: "Video Player Error")
        }
    }

    fun onPlayerEvent(event: PluginLifecycleEvent) {
        // Only ON_STOP changes state, and it sends no event; every other lifecycle event is only
        // logged.
        when (event) {
            PluginLifecycleEvent.ON_STOP -> resetOnStop()
            else -> {
                MuxLogger.logMessage("handling for $event not specified")
            }
        }
    }

    fun onAdUnknown() {
        // Ad clicks are not reported to Mux.
    }

    fun onCastStateChanged(castState: CastStateEvent) {
        // Example: Connecting sets casting false and castIdle false. Connected then sets casting
        // true, which lets exactly one s event through; that event sets castIdle back to true, and
        // after that every event is dropped.
        casting = castState is CastStateEvent.Connected
        if (castState is CastStateEvent.Connecting) {
            castIdle = false
        }
    }

    fun release() {
        // Both release paths call s() on the monitor if one exists. This path then disposes the
        // network poster, while shutdown calls c() on the dispatcher instead.
        monitor?.s()
        networkManager.dispose()
    }

    fun shutdown() {
        monitor?.s()
        dispatcher.c()
    }

    fun onVideoMetaLoaded(videoMetaData: PlayerEvent.VideoRendererFormat) {
        // The metadata is stored before z(null) and g0(null) are sent.
        applyVideoMeta(videoMetaData)
        dispatch(z(null))
        dispatchPlayerReady()
    }

    private fun applyVideoMeta(videoMetaData: PlayerEvent.VideoRendererFormat) {
        setVideoSize(PlayerStateChange(videoMetaData.width, videoMetaData.height))
        setVideoBitrate(videoMetaData.bitRate)
        // A frame rate of zero or less keeps the previously stored value.
        if (videoMetaData.frameRate > 0f) {
            setPlaybackRate(videoMetaData.frameRate)
        }
        // When videoData is null the copy is also null, so video data stays null, but the monitor
        // data is still rebuilt.
        setVideoData(videoData?.copy(muxVideoEncodingVariant = videoMetaData.codec))
    }

    fun onManifestMeta(videoMetaData: PlayerEvent.ProgressEventData) {
        dispatchBandwidth(buildMetaData(videoMetaData))
    }

    fun onContentMeta(videoMetaData: PlayerEvent.ErrorEventData) {
        // Same as the manifest path, except that the response headers are added before the data is
        // sent.
        val meta = buildMetaData(videoMetaData).apply {
            J(videoMetaData.responseHeaders)
        }
        dispatchBandwidth(meta)
    }

    private fun onPlayer() {
        onPlayerStart()
    }

    fun onLoadCanceled(videoMetaData: PlayerEvent.UrlHostPair) {
        // Built by hand rather than through buildMetaData, with fixed values for the load type and
        // the type field.
        dispatchBandwidth(com.mux.stats.sdk.core.model.a().apply {
            F("genericLoadCanceled")
            M(videoMetaData.url)
            G(videoMetaData.host)
            L("media")
        })
    }

    private fun finishPendingAd() {
        // Called from Playing, Ended, Initialized and onPlayerStart. Nothing happens while an ad
        // is active, so the pending x(null) waits until a later call made outside an ad.
        if (adPending && !isAdActive()) {
            dispatch(x(null))
            adPending = false
        }
    }

    private fun handlePausedState() {
        dispatchPlayerReady()

        if (lastState == PlayerEvent2.OriginChange && !isAdActive()) {
            adPending = true
            dispatch(y(null))
        }
    }

    private fun handleAdCompleted() {
        // s(null) is sent only outside an ad. Even then dispatch may drop it while casting.
        finishPendingAd()
        if (!isAdActive()) {
            dispatch(s(null))
        }
    }

    private fun resetOnStop() {
        // lastState and the cast flags are left as they are, so the next state change is still
        // compared against the state from before the stop.
        currentState = PlayerEvent2.Released
        adState = null
    }

    fun onAdPlaybackStart() {
        finishPendingAd()
        dispatch(e0(null))
    }

    fun onAdPlaybackEnd() {
        dispatch(f0(null))
    }

    /**
     * Each setter writes one field of coreProperties, and a matching read-only property reads it
     * back. The field names differ from the setter names; for example, setPlayerName writes
     * contentMimeType and setPlaybackPosition writes durationMillis.
     */
    fun setWatchTime(watchTime: Long) {
        coreProperties.playHeadPositionMillis = watchTime
    }

    fun setPlaybackRate(rate: Float) {
        coreProperties.videoSourceFramerate = rate
    }

    fun setPlayerName(playerName: String) {
        coreProperties.contentMimeType = playerName
    }

    fun setPlayerSize(size: PlayerStateChange) {
        coreProperties.playerDims = size
    }

    fun setVideoSize(size: PlayerStateChange) {
        coreProperties.sourceVideoDims = size
    }

    /**
     * drmEnabled defaults to the current flag, so a caller that passes only the data keeps it.
     * Each call rebuilds custom data from defaults, which drops the customData5 value set by
     * dispatchViewEnd.
     */
    fun setVideoData(
        customerVideoData: CustomerVideoData?,
        drmEnabled: Boolean = this.drmEnabled
    ) {
        videoData = customerVideoData
        this.drmEnabled = drmEnabled
        updateMonitorData(buildCustomData())
    }

    fun setViewData(customerViewData: CustomerViewData) {
        viewData = customerViewData
        updateMonitorData(buildCustomData())
    }

    fun setPlaybackPosition(position: Long) {
        coreProperties.durationMillis = position
    }

    fun setVideoBitrate(bitrate: Int) {
        coreProperties.videoSourceBitrate = bitrate
    }

    /**
     * The SDK interface overrides read straight from coreProperties through the properties below.
     */
    override fun g(): Long = watchTime
    override fun j(): Float? = playbackRate

    override fun getKoinInstance(): Koin = koin
    override fun e(): String = playerName
    override fun b(): Int = videoSize.width
    override fun h(): Int = videoSize.height
    override fun a(): Int? = sourceSize.width
    override fun c(): Int? = sourceSize.height
    override fun d(): Int? = bitrate
    override fun getCurrentPosition(): Long = playerPosition
    /**
     * False only while the current state is OriginChange and no ad is active.
     */
    override fun i(): Boolean = isAdActive() || currentState !is PlayerEvent2.OriginChange

    /**
     * These properties read coreProperties on every access; no value is cached.
     */
    val watchTime: Long
        get() = coreProperties.playHeadPositionMillis

    val playbackRate: Float
        get() = coreProperties.videoSourceFramerate

    val playerName: String
        get() = coreProperties.contentMimeType

    val videoSize: PlayerStateChange
        get() = coreProperties.playerDims

    val sourceSize: PlayerStateChange
        get() = coreProperties.sourceVideoDims

    val bitrate: Int
        get() = coreProperties.videoSourceBitrate

    val playerPosition: Long
        get() = coreProperties.durationMillis

    fun updateViewSize(width: Int, height: Int) {
        monitor?.w(width, height)
    }

    /**
     * Five ad event types count as active. AdComplete, AdRollEnd, any other type and null (before
     * the first ad event or after a stop) count as inactive.
     */
    fun isAdActive(): Boolean {
        return adState is AdEvent.AdStart || adState is AdEvent.AdRollStart || adState is AdEvent.AdPause || adState is AdEvent.AdResume || adState is AdEvent.AdClicked
    }

    fun startMonitoring(customerVideoData: CustomerVideoData, customerViewData: CustomerViewData) {
        // Both static calls run before the d instance is constructed.
        d.u(MuxPlayerAdapter(config, connectivity))
        d.v(networkManager)
        videoData = customerVideoData
        viewData = customerViewData
        val muxStats = d(
            this, config.subPropertyId,
            com.mux.stats.sdk.core.model.d(
                playerData.toSdkModel(),
                customerVideoData.toSdkData(),
                customerViewData.toSdkModel(),
                buildCustomData()
            ),
            false
        ).apply {
            h(enableLog, true)
        }
        monitor = muxStats
        // The monitor is registered with the dispatcher before v, i0 and t are sent, so those
        // initial events pass through the dispatcher after registration.
        dispatcher.b(muxStats)

        updateViewSize(screenSizeProvider.width, screenSizeProvider.height)
        dispatch(v(null))
        dispatch(i0(null))
        dispatchDeferredEvent()
    }

    fun dispatchDeferredEvent() {
        // Skipped after an internal error until onPlayerStart clears the flag.
        if (!errorDispatched) {
            dispatch(t(null))
        }
    }

    fun dispatch(event: com.mux.stats.sdk.core.events.a) {
        // Every event goes through this gate. The pending check runs after the send, so it is the
        // one s event let through during connection that sets castIdle back to true.
        if (!isDispatchBlocked(event)) return
        dispatcher.a(event)
        if (isCastPending(event)) {
            castIdle = true
        }
    }

    // True when the event may be sent: always when not casting, otherwise only a pause event while the cast is not idle.
    fun isDispatchBlocked(event: com.mux.stats.sdk.core.events.a): Boolean {
        return when {
            // This branch also covers the time after a disconnect, because any cast state other
            // than Connected sets casting to false.
            !casting -> true
            !castIdle && event is s -> true
            else -> false
        }
    }

    fun onPlayerStart() {
        // The error flag is cleared first, even when an active ad makes the method return early.
        // The deferred event below therefore fails only if dispatch drops it.
        errorDispatched = false
        if (isAdActive()) return

        when (currentState) {
            is PlayerEvent2.Initialized, is PlayerEvent2.Playing, is PlayerEvent2.Ended, is PlayerEvent2.OriginChange -> dispatchDeferredEvent()

            else -> {}
        }

        finishPendingAd()

        dispatch(w(null))
    }

    /**
     * Uses the same condition as the second branch of isDispatchBlocked.
     */
    fun isCastPending(event: com.mux.stats.sdk.core.events.a): Boolean {
        return casting && !castIdle && event is s
    }

    fun dispatchPlayerReady() {
        dispatch(g0(null))
    }

    fun dispatchPlay() {
        dispatch(com.mux.stats.sdk.core.events.playback.c(null))
    }

    fun dispatchSeek() {
        dispatch(m(null))
    }

    fun dispatchAdStart() {
        dispatch(com.mux.stats.sdk.core.events.playback.h(null))
        dispatch(com.mux.stats.sdk.core.events.playback.i(null))
    }

    fun dispatchAdBreakEnd() {
        // When the state is Released (before any state change or after a stop), the completion
        // handling is skipped, but b(null) is still sent.
        if (currentState != PlayerEvent2.Released) {
            handleAdCompleted()
        }
        dispatch(com.mux.stats.sdk.core.events.playback.b(null))
    }

    fun dispatchServerSideAd(serverSideAdEvent: Boolean) {
        dispatch(com.mux.stats.sdk.core.events.playback.a(null))
        // onPlayerStart runs only when the ad event carries data, and its isAdActive check still
        // sees the previous ad event.
        if (serverSideAdEvent) onPlayerStart()
    }

    fun dispatchAdBreakStart() {
        // Completion handling runs before the two events that dispatchAdStart sends.
        handleAdCompleted()
        dispatchAdStart()
    }

    fun dispatchAdPlay() {
        dispatch(com.mux.stats.sdk.core.events.playback.g(null))
    }

    fun updateMonitorData(customData: com.mux.stats.sdk.core.model.c = buildCustomData()) {
        // Empty f and g models stand in when video or view data is missing. Nothing happens before
        // startMonitoring.
        monitor?.t(
            com.mux.stats.sdk.core.model.d(
                playerData.toSdkModel(),
                videoData?.toSdkData() ?: com.mux.stats.sdk.core.model.f(),
                viewData?.toSdkModel() ?: com.mux.stats.sdk.core.model.g(),
                customData
            )
        )
    }

    fun dispatchViewEnd() {
        MuxLogger.logMessage("dispatch ViewEndEvent")
        // customData5 is set only for this update; the other fields keep their defaults.
        updateMonitorData(
            buildCustomData(customData5 = "missing package")
        )
        dispatch(h0(null))
    }

    fun dispatchBandwidth(bandwidthData: com.mux.stats.sdk.core.model.a) {
        // The bandwidth data is attached to a new a0 event through l.
        dispatch(a0(null).apply { l(bandwidthData) })
    }

    fun dispatchInternalError(errorCode: Int, message: String) {
        MuxLogger.logMessage("dispatch InternalErrorEvent $errorCode $message")
        dispatch(com.mux.stats.sdk.core.events.h(errorCode, message))
        // The flag is set even if dispatch dropped the event while casting.
        errorDispatched = true
    }

    fun buildCustomData(
        customData1: String? = null,
        customData2: String? = config.siteName,
        customData3: String? = drmEnabled.toString(),
        customData4: String? = config.adStrategy,
        customData5: String? = null
    ): com.mux.stats.sdk.core.model.c {
        // A null or empty value skips its setter, so that field stays as a new c() leaves it.
        // Field 3 defaults to "true" or "false", so it is set unless a caller passes null or an
        // empty string.
        return com.mux.stats.sdk.core.model.c().apply {
            if (!customData1.isNullOrEmpty()) o(customData1)
            if (!customData2.isNullOrEmpty()) p(customData2)
            if (!customData3.isNullOrEmpty()) q(customData3)
            if (!customData4.isNullOrEmpty()) r(customData4)
            if (!customData5.isNullOrEmpty()) s(customData5)
        }
    }

    fun buildMetaData(data: PlayerEvent.PlayerEventData): com.mux.stats.sdk.core.model.a {
        return com.mux.stats.sdk.core.model.a().apply {
            // The type comes from statusCode through mapDataType, and the timestamp is set only
            // when it is positive.
            val type = data.statusCode?.let { mapDataType(it) }
            data.timestampMs?.apply {
                if (this > 0) E(data.timestampMs)
            }

            if (type == "media") {
                I(data.durationMs)
                // Example: duration 10000 and position 4000 give -(10000 - 4000) = -6000. If
                // either value is missing, null is passed.
                H(data.positionMs?.let { (data.durationMs?.toLong() ?: return@let null).let { -(it.toLong() - data.positionMs!!) } })
            }

            if (data.height != 0) {
                O(data.width)
                N(data.height)
            }
            L(type)
            G(data.contentId)
            // Example: buffered 5000 and elapsed 2000 give 3000. If either value is missing, null
            // is passed.
            K(data.bufferedMs?.let { it - (data.elapsedMs?.toLong() ?: return@let null) })
        }
    }

    /**
     * Only 1 and 4 map to a type. Any other code gives null, so buildMetaData skips the media-only
     * fields and passes null to L.
     */
    fun mapDataType(dataType: Int) = when (dataType) {
        1 -> "media"
        4 -> "manifest"
        else -> null
    }

}
