/*
 * Builds one ad session from a client config and the app's session-state flow, and exposes a
 * lazily built video plugin factory for the player. Construction derives the internal config, sets
 * the process-wide overlay provider and logging, and maps the incoming SessionState flow into an
 * eagerly shared SessionMetadata StateFlow, which is also offered as an Rx Observable. When
 * `plugin` is first read, LunaPluginBootstrap receives that flow together with the PAL components,
 * remote logger, composite logger, GDPR filter and device services. Those inputs are lazy or built
 * at construction.
 */
package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.observability.CompositeLogger
import com.veltavo.adtech.core.observability.ConsoleLogger
import com.veltavo.adtech.core.observability.compose
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.services.NetworkConnectionMonitor
import com.veltavo.adtech.core.services.SessionPreferences
import com.veltavo.adtech.eventstream.EventStreamObserver
import com.veltavo.adtech.googlepal.PalComponents
import com.veltavo.adtech.googlepal.PalFactory
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.adtech.integrations.luna.bootstrap.LunaPluginBootstrap
import com.veltavo.adtech.integrations.player.PlayerViewSizeProvider
import com.veltavo.adtech.nielsen.dcr.logger.NielsenLogger
import com.veltavo.adtech.olof.OlofBridge
import com.veltavo.adtech.permutive.PermutiveModule
import com.veltavo.adtech.playeroverlays.PlayerOverlayHolder
import com.veltavo.adtech.playeroverlays.eventstream.config.EventStream as EventStreamConfig
import com.veltavo.videoplayer.common.plugin.VideoPlugin
import io.reactivex.Observable
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asObservable
import timber.log.Timber

class LunaSessionManager(
    clientConfig: LunaConfig,
    sessionMetadataStateFlow: StateFlow<SessionState>,
) {
    /**
     * Overlay settings for the player, read once from the client config
     */
    class OverlayConfig(c: LunaConfig) : PlayerOverlayHolder.OverlayProvider {

        private val userProfile: Platform = c.deviceType.toPlatform()

        /**
         * The alternate BrightLine config is used when ad debugging is on; false when it is absent.
         */
        private val braneLioAlternateConfig: Boolean = c.adDebug?.enabled ?: false

        /**
         * Built only when the ad config carries an events config; otherwise the overlay provider
         * reports null.
         */
        private val eventStreamConfig: EventStreamConfig? =
            c.adConfig.eventsConfig?.let { EventStreamConfig(it.eventListener, it.errorListener) }

        override fun getEventStreamConfig(): EventStreamConfig? = eventStreamConfig

        /**
         * Interactive ads are on whenever the BrightLine config is set, whatever it holds.
         */
        private val interactiveAdsEnabled: Boolean = c.adConfig.braneLioConfig != null

        override fun isBraneLioAlternateConfig(): Boolean = braneLioAlternateConfig

        override fun isInteractiveAdsEnabled(): Boolean = interactiveAdsEnabled
    }

    private val sessionId = UUID.randomUUID()
    /**
     * Derived once; every later member reads this converted config, while the overlay provider
     * reads the raw client config.
     */
    private val config = clientConfig.toLunaConfig()

    // Internal services
    private val coreServices =
        NetworkConnectionMonitor(
            context = config.applicationConfig.appContext,
        )
    private val adService =
        SessionPreferences(
            context = config.applicationConfig.appContext,
        )

    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the others. Without a
     * dispatcher in the context, coroutines launched here, such as the stateIn collector, run on
     * the default dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob())
    /**
     * Shared eagerly, so the value (which the stream request and the PAL nonce read) follows the
     * app's session state from the start; it reads as an empty SessionMetadata until the first
     * mapped state arrives.
     */
    private val stateFlow: StateFlow<SessionMetadata> =
        SessionMetadataFlow(sessionMetadataStateFlow)
            .stateIn(scope, SharingStarted.Eagerly, SessionMetadata())

    /**
     * Each Rx subscriber collects the StateFlow, so it first receives the current value and then
     * every later distinct value.
     */
    private val rxStateFlow: Observable<SessionMetadata> = stateFlow.asObservable()

    /**
     * This block runs in declaration order, after `config` on the lines above is set, so moving it
     * above that field would leave configureLogging reading an unset config.
     */
    init {
        // global overlay config
        PlayerOverlayHolder.provider = OverlayConfig(clientConfig)
        configureLogging(config)
    }

    /**
     * One instance is shared by PAL and the plugin bootstrap; it is built on first read by either.
     */
    private val remoteLogger: RemoteLogger? by lazy {
        OlofBridge.initRemoteLogging(config, "14.14.0")
    }

    private val observability: CompositeLogger by lazy {
        val errorCallback = config.integrationConfig?.eventStreamConfig?.errorCallback
        val playerCallback = config.integrationConfig?.eventStreamConfig?.playerCallback
        // The event-stream observer is added only when at least one callback is set. For example,
        // an error callback with no player callback still yields an observer whose player callback
        // is null.
        compose(
            if (errorCallback == null && playerCallback == null) null else EventStreamObserver(playerCallback, errorCallback),
            ConsoleLogger(),
        )
    }

    private val playerAdapter: PlayerViewSizeProvider = PlayerViewSizeProvider()

    val pal: PalComponents? by lazy {
        // PAL is created only when `disabledConfig` is non-null; otherwise `pal` stays null and
        // the bootstrap gets null.
        if (config.integrationConfig?.disabledConfig != null) {
            PalFactory.create(
                platform = config.platform,
                siteId = config.commonConfig,
                appContext = config.applicationConfig.appContext,
                sessionMetadataObservable = rxStateFlow,
                sharedPreferencesStorageProvider = adService,
                remoteLogger = remoteLogger,
            )
        } else {
            null
        }
    }

    /**
     * Built at construction, unlike the lazy members, and passed to the bootstrap as its
     * user-tracking use case.
     */
    private val modules =
        GdprSessionFilter(
            platform = config.platform,
            gdpr = config.gpsPlayerConfig.gdpr,
        )

    /**
     * The first read runs the bootstrap and forces the `pal`, `permutive`, logger and remote
     * logger lazies. Because they are lazy, declaring `permutive` below this property does not
     * matter.
     */
    val plugin: VideoPlugin.PluginFactory<*, *> by lazy {
        LunaPluginBootstrap(
            coreConfig = config,
            sessionMetadataFlow = stateFlow,
            palFacade = pal,
            permutiveFacade = permutive,
            networkConnectionStateProvider = coreServices,
            sharedPreferencesStorageProvider = adService,
            remoteLogger = remoteLogger,
            telemetryLogger = observability,
            measurementUserTrackingUseCase = modules,
            playerViewSizeProvider = playerAdapter,
        ).createPluginFactory()
    }

    val permutive: PermutiveModule? by lazy {
        // the permutive config is read, but no permutive module is created
        config.integrationConfig?.permutiveConfig
        null
    }

    private fun configureLogging(config: BootstrapConfig) {
        if (config.applicationConfig.debug) {
            // A DebugTree is planted only if none is planted yet, so building several managers in
            // debug mode does not print each log line twice.
            if (Timber.forest().filterIsInstance<Timber.DebugTree>().none()) {
                Timber.plant(Timber.DebugTree())
            }
        }
        // Nielsen debug logging is enabled whenever a Nielsen config exists; `logDebug` falls back
        // to false when it is absent.
        NielsenLogger.enableDebugLogging(
            enable = config.integrationConfig?.nielsenConfig != null,
            logDebug = config.integrationConfig?.nielsenConfig?.logDebug ?: false,
        )
    }

    // Maps each session state of the upstream flow to its session metadata
    private class SessionMetadataFlow(
        private val upstream: Flow<SessionState>,
    ) : Flow<SessionMetadata> {
        /**
         * Cold: each collect starts a new collection of upstream. The eager stateIn above keeps
         * one collection running for the scope's lifetime.
         */
        override suspend fun collect(collector: FlowCollector<SessionMetadata>) {
            upstream.collect(SessionMetadataCollector(collector))
        }

        private class SessionMetadataCollector(
            private val collector: FlowCollector<SessionMetadata>,
        ) : FlowCollector<SessionState> {
            /**
             * Each upstream state is converted with toData, so Idle reaches the StateFlow as an
             * empty SessionMetadata.
             */
            override suspend fun emit(value: SessionState) = collector.emit(value.toData())
        }
    }

    companion object
}
