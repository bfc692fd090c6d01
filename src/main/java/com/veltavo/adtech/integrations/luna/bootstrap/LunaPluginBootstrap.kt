/*
 * Builds the factory that the player uses to create ad-tech SSAI plugins, from one bootstrap
 * config and a set of shared services. createPluginFactory runs its setup once: a network config
 * holding the user agent, an ad module factory, a coordinator factory and an optional string
 * subject. Each later build call makes a plugin whose bootstrap lambda gets modules for that
 * plugin. It then creates a coordinator fed by the plugin's events and its metadata stream mapped
 * to AdSparx items. The module factory, coordinator factory and subject are shared by every plugin
 * built from the same factory.
 */
package com.veltavo.adtech.integrations.luna.bootstrap

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.common.network.NetworkConfig
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.common.network.NetworkConnectionObservable
import com.veltavo.adtech.core.coordinator.CoordinatorConfig
import com.veltavo.adtech.core.coordinator.CoordinatorFactory
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.observability.Logger
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.services.SessionPreferences
import com.veltavo.adtech.eventstream.module.EventStreamModule
import com.veltavo.adtech.googlepal.PalComponents
import com.veltavo.adtech.integrations.player.AdTechSsaiPlugin
import com.veltavo.adtech.integrations.player.LunaPlayerPluginConfig
import com.veltavo.adtech.integrations.player.PlayerTimeConverter
import com.veltavo.adtech.integrations.player.PlayerViewSizeProvider
import com.veltavo.adtech.integrations.player.ProviderResponseParser
import com.veltavo.adtech.integrations.player.adsparx.mapToAdSparxItems
import com.veltavo.adtech.permutive.PermutiveFacade
import com.veltavo.videoplayer.common.plugin.VideoPlugin
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechPluginContainer
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.StateFlow

internal class LunaPluginBootstrap(
    private val coreConfig: BootstrapConfig,
    private val sessionMetadataFlow: StateFlow<SessionMetadata>,
    private val palFacade: PalComponents?,
    private val permutiveFacade: PermutiveFacade?,
    private val networkConnectionStateProvider: NetworkConnectionObservable,
    private val sharedPreferencesStorageProvider: SessionPreferences,

    private val remoteLogger: RemoteLogger?,
    private val telemetryLogger: Logger?,
    private val measurementUserTrackingUseCase: GdprSessionFilter,
    private val playerViewSizeProvider: PlayerViewSizeProvider,
) {

    /**
     * Collaborators are created here, once per factory rather than once per plugin, so every
     * plugin built from the returned factory reuses them.
     */
    @Suppress("LongMethod")
    fun createPluginFactory(): VideoPlugin.PluginFactory<LunaPlayerPluginConfig, AdTechSsaiPlugin> {
        // The user agent is read from coreConfig when this object is initialised, so the value in
        // use is the one present when the factory is created.
        val networkConfigHolder = NetworkConfigHolder(object : NetworkConfig {
            override val userAgent = coreConfig.userAgent
        })

        // When palFacade or permutiveFacade is null, the matching module factory argument is null
        // too. getPermutiveSegments is called only once, here.
        val moduleFactory = AdModuleFactory(
            config = coreConfig,
            networkService = networkConfigHolder,
            networkConnectionStateProvider = networkConnectionStateProvider,
            sharedPreferencesStorageProvider = sharedPreferencesStorageProvider,
            palAdModuleFactory = palFacade?.googlePalModuleFactory,
            permutiveAdModuleFactory = permutiveFacade?.getPermutiveSegments(),
            remoteLogger = remoteLogger,
            measurementUserTrackingUseCase = measurementUserTrackingUseCase,
            playerViewSizeProvider = playerViewSizeProvider
        )

        val platform = coreConfig.platform
        // The same heartbeatStep goes into both the plugin config and the coordinator config, so
        // the two agree on the heartbeat interval.
        val heartbeatStep: Duration = Duration(250)

        // The coordinator uses this as the lookahead for signalling that an ad break is about to
        // start, which is 4000 milliseconds.
        val adPositionThreshold: Duration = Duration(4000, TimeUnit.MILLISECONDS)

        val coordinatorConfig = LunaPlayerPluginConfig(
            heartbeatStep = heartbeatStep,
            userSessionIdStorageProvider = sharedPreferencesStorageProvider,
            coreConfig = coreConfig,
            palNonceProvider = palFacade?.nonceManager
        )

        // timelineLeeway depends on the platform; see coordinatorConfigFor below.
        val coordinatorFactory = CoordinatorFactory(
            CoordinatorConfig(
                heartbeatStep = heartbeatStep,
                timelineLeeway = platform.coordinatorConfigFor(),
                adBreakWillStartLookahead = adPositionThreshold
            )
        )

        // Forwards a text form of the event stream module events to the configured observer, if any.
        val describedAdEventsSubject: PublishSubject<String>? = coreConfig.sessionIdSubject?.let { s ->
            PublishSubject.create<String>().also {
                // The observer subscribes once, before any coordinator exists. Because a
                // PublishSubject does not replay, it receives only events emitted afterwards, from
                // every plugin's coordinator.
                it.subscribe(s)
            }
        }

        return object : SsaiPlugin.Factory<LunaPlayerPluginConfig, AdTechSsaiPlugin>() {
            /**
             * build passes the current value of this property, so a plugin receives whatever
             * config is assigned at the time it is built.
             */
            var player: LunaPlayerPluginConfig = coordinatorConfig
            override val id: String = "com.veltavo.adtech.integrations.luna.AdTechPlayerPluginFactory"

            /**
             * pluginContext is cast to AdTechPluginContainer, so build throws when the context is
             * null or of another type. The coordinator is created inside the lambda only when the
             * plugin invokes it. At that point its EventStreamModule events are converted to
             * strings and forwarded into the shared subject, if one exists.
             */
            override fun build(pluginContext: VideoPlugin.PluginContext?): AdTechSsaiPlugin =
                AdTechSsaiPlugin(
                    adTechPluginContainer = pluginContext as AdTechPluginContainer,
                    permutiveSegmentsProvider = permutiveFacade?.getPermutiveProvider(),
                    bootstrapCoordinatorAndModules = { plugin ->
                        val modules = moduleFactory.getModulesForPlugin(plugin)
                        coordinatorFactory.createCoordinator(
                            plugin.eventsObservable,
                            plugin.adsPlugin.getMetadataStream().mapToAdSparxItems(),
                            modules
                        ).also { coordinator ->
                            describedAdEventsSubject?.let { subject ->
                                coordinator.output()
                                    .ofType(EventStreamModule.ModuleEvent::class.java)
                                    .map { it.toString() }
                                    .subscribe(subject)
                            }
                        }
                    },
                    config = player,
                    parsePlaybackResponse = { serializedPlaybackResponse, ssaiProvider ->
                        ProviderResponseParser.parseResponse(
                            response = serializedPlaybackResponse,
                            provider = ssaiProvider,
                            telemetryLogger = telemetryLogger
                        )
                    },
                    timeConverter = PlayerTimeConverter(),
                    sessionMetadataFlow = sessionMetadataFlow
                )
        }
    }

    /**
     * Maps the platform to the coordinator's timeline leeway. For example, FIRETV yields
     * Duration(250), while any other platform yields Duration(0).
     */
    fun Platform.coordinatorConfigFor(): Duration =
        when (this) {
            Platform.FIRETV -> Duration(250)

            else -> Duration(0)
        }
}
