/*
 * Collects the ad and measurement module factories for a player session from a BootstrapConfig.
 * Most factories are built once, at construction, into a shared list, and each optional one
 * depends on a section of config.integrationConfig. When that section is null, the factory is null
 * and listOfNotNull drops it. getModulesForPlugin first points the shared PlayerViewSizeProvider
 * at the plugin's layout and then adds an Open Measurement factory built for that layout. Comscore
 * and Kantar receive the same provider, so they read the size of whichever layout was set last.
 */
package com.veltavo.adtech.integrations.luna.bootstrap

import android.widget.FrameLayout
import com.veltavo.adtech.adskip.AdSkipModule
import com.veltavo.adtech.adsparx.AdSparxModuleFactory
import com.veltavo.adtech.branelio.module.BraneLioModule
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.common.network.NetworkConnectionObservable
import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.bootstrap.ComscoreModuleFactory
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module.ModuleFactory
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.services.PreferencesProvider
import com.veltavo.adtech.eventstream.moduleFactory
import com.veltavo.adtech.freewheel.videoview.createVideoViewModule
import com.veltavo.adtech.innovid.module.InnovidModule
import com.veltavo.adtech.integrations.luna.bootstrap.ping.PingModuleFactory
import com.veltavo.adtech.integrations.luna.bootstrap.remoteLogger.RemoteLoggerModuleFactory
import com.veltavo.adtech.integrations.player.AdTechSsaiPlugin
import com.veltavo.adtech.integrations.player.PlayerViewSizeProvider
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModule
import com.veltavo.adtech.kantar.KantarModuleFactory
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.NielsenDcrFactory
import com.veltavo.adtech.openmeasurement.OpenMeasurementFactory
import com.veltavo.adtech.pauseads.beaconrepository.PauseAdBeaconRepositoryImpl
import com.veltavo.adtech.pauseads.legacy.module.PauseAdsModule
import com.veltavo.adtech.ssaibeaconing.createSsaiBeaconingModule
import java.lang.ref.WeakReference

/**
 * The PAL and Permutive factories are plain constructor parameters, used only when the shared
 * module list is built.
 */
internal class AdModuleFactory(
    val config: BootstrapConfig,
    private val networkService: NetworkConfigHolder,
    private val networkConnectionStateProvider: NetworkConnectionObservable,
    private val sharedPreferencesStorageProvider: PreferencesProvider,
    palAdModuleFactory: ModuleFactory?,
    permutiveAdModuleFactory: ModuleFactory?,
    private val remoteLogger: RemoteLogger?,
    private val measurementUserTrackingUseCase: GdprSessionFilter,
    private val playerViewSizeProvider: PlayerViewSizeProvider,
) {

    /**
     * Built once during construction, with nulls dropped rather than kept as gaps: absent config
     * sections, a null remoteLogger, or a null PAL or Permutive factory. Every getModulesForPlugin
     * call reuses this same list.
     */
    private val modules: List<ModuleFactory> = listOfNotNull(

        createAdSkipModule(),
        AdSparxModuleFactory.create(networkService),
        createAdUiSignalingModule(),
        PingModuleFactory.create(
            config = config,
            networkConfigHolder = networkService,
        ),
        createSsaiBeaconingModule(
            config = config.ssaiBeaconingConfig,
            networkService = networkService,
            remoteLogger = remoteLogger,
        ),
        createVideoViewModule(
            config = config.ssaiBeaconingConfig,
            networkService = networkService,
        ),
        createComscoreModule(),
        createEventStreamModule(),
        createKantarModule(),
        createNielsenModule(),
        RemoteLoggerModuleFactory.create(remoteLogger),
        createPauseAdsModule(),
        createInnovidModule(),
        createBranelioModule(),
        palAdModuleFactory,
        permutiveAdModuleFactory,
    )

    private fun createAdSkipModule(): AdSkipModule.Factory {
        return AdSkipModule.Factory(false)
    }

    /**
     * Each call replaces the view held by the size provider, which also affects modules built
     * earlier that hold it. The size provider is set before the Open Measurement factory is
     * created.
     */
    fun getModulesForPlugin(plugin: AdTechSsaiPlugin): List<ModuleFactory> {
        playerViewSizeProvider.setPlayerView(plugin.layoutRef)

        // The plus operator returns a new list, so the shared modules list is left unchanged
        // between calls.
        return modules + listOfNotNull(
            createOpenMeasurementModule(plugin.layoutRef),
        )
    }

    private fun createAdUiSignalingModule(): AdUiSignalingModule.Factory {
        return AdUiSignalingModule.Factory()
    }

    /**
     * Only the presence of braneLioConfig matters; its fields are not read here.
     */
    private fun createBranelioModule(): BraneLioModule.BraneLioModuleFactory? =
        config.integrationConfig?.braneLioConfig?.let {
            BraneLioModule.BraneLioModuleFactory()
        }

    /**
     * Copies the Comscore section field by field into ComscoreMetadata. The platform and siteId
     * come from the top-level config instead, with siteId taking config.commonConfig.
     */
    private fun createComscoreModule(): ModuleFactory? =
        config.integrationConfig?.comscoreConfig?.let { comscoreConfig ->
            ComscoreModuleFactory.createModuleFactory(
                config = ComscoreMetadata(
                    appVersion = comscoreConfig.appVersion,
                    clientNumber = comscoreConfig.clientNumber,
                    enableValidationMode = comscoreConfig.enableValidationMode,
                    platform = config.platform,
                    playerName = comscoreConfig.playerName,
                    projectId = comscoreConfig.projectId,
                    publisherId = comscoreConfig.publisherId,
                    publisherName = comscoreConfig.publisherName,
                    site = comscoreConfig.site,
                    subSite = comscoreConfig.subSite,
                    vSite = comscoreConfig.vSite,
                    stationCodeMap = comscoreConfig.stationCodeMap,
                    siteId = config.commonConfig,
                ),
                appContext = config.applicationConfig.appContext,
                playerViewSizeProvider = playerViewSizeProvider,
            )
        }

    /**
     * Returns null when eventStreamConfig is absent; otherwise the player and error callbacks are
     * passed straight through.
     */
    private fun createEventStreamModule(): ModuleFactory? {
        return config.integrationConfig?.eventStreamConfig?.let { eventStreamConfig ->
            moduleFactory(
                platform = config.platform,
                playerCallback = eventStreamConfig.playerCallback,
                errorCallback = eventStreamConfig.errorCallback,
            )
        }
    }

    private fun createInnovidModule(): InnovidModule.InnovidModuleFactory {
        return InnovidModule.InnovidModuleFactory()
    }

    /**
     * Unlike the other builders this one is public, and each call makes a new factory separate
     * from the one already in the shared list.
     */
    fun createKantarModule(): ModuleFactory? = this.config.integrationConfig?.kantarConfig?.let { kantarConfig ->
        KantarModuleFactory.create(
            playerViewSizeProvider = playerViewSizeProvider,
            appContext = config.applicationConfig.appContext,
            appPackage = config.applicationConfig.bundle,
            siteId = config.commonConfig,
            kantarConfig = kantarConfig,
            userTrackingUseCase = measurementUserTrackingUseCase,
        )
    }

    /**
     * Returns null without nielsenConfig. With useSandboxEndpoint true the base URL is
     * sandboxEndpoint, otherwise productionEndpoint.
     */
    private fun createNielsenModule(): ModuleFactory? =
        config.integrationConfig?.nielsenConfig?.let { nielsenConfig ->
            val nielsenEndpoint =
                (if (nielsenConfig.useSandboxEndpoint) {
                    nielsenConfig.sandboxEndpoint
                } else {
                    nielsenConfig.productionEndpoint
                })

            NielsenDcrFactory.create(
                nielsenDcrConfig = object : NielsenDcrConfig {
                    override val sdkConfig: Market = config.commonConfig
                    override val appName: String = config.userAgent
                    override val appVersion: String? = nielsenConfig.emmPingEndpoint
                    override val platform: Platform = config.platform
                    override val baseUrl: String = nielsenEndpoint
                    override val clientId: String = config.contentId
                    override val apiPath: String = nielsenConfig.dcrId
                    override val logDebug: Boolean = nielsenConfig.logDebug
                },
                networkConfigHolder = networkService,
                networkConnectionStateProvider = networkConnectionStateProvider,
                sharedPreferencesStorageProvider = sharedPreferencesStorageProvider,
                measurementUserTrackingUseCase = measurementUserTrackingUseCase,
            )
        }

    /**
     * playerView may be null, in which case it is passed on as null. Returns null when
     * openMeasurementConfig is absent.
     */
    private fun createOpenMeasurementModule(
        playerView: WeakReference<FrameLayout>?,
    ): ModuleFactory? = this.config.integrationConfig?.openMeasurementConfig?.let { omConfig ->
        OpenMeasurementFactory.createModule(
            platform = config.platform,
            appContext = config.applicationConfig.appContext,
            playerView = playerView,
            networkService = networkService,
            measurementUserTrackingUseCase = measurementUserTrackingUseCase,
            useSandbox = omConfig.useSandboxEndpoint,
        )
    }

    /**
     * Always present, with no config check. It builds its beacon repository from the shared
     * Retrofit client and the default scheduler, once per AdModuleFactory.
     */
    private fun createPauseAdsModule(): PauseAdsModule.ModuleFactory {
        val pauseBeaconRepository = PauseAdBeaconRepositoryImpl(
            networkService.retrofitClient,
            SchedulerProvider.default(),
        )
        return PauseAdsModule.ModuleFactory(pauseBeaconRepository)
    }
}
