package com.veltavo.adtech.integrations.luna.bootstrap

import android.content.Context
import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig
import com.veltavo.adtech.kantar.config.KantarConfig
import com.veltavo.adtech.permutive.PermutiveConfig
import com.veltavo.adtech.ssaibeaconing.SsaiBeaconingConfig
import com.veltavo.android.events.callbacks.ErrorCallback
import com.veltavo.android.events.callbacks.PlayerCallback
import io.reactivex.Observer

/**
 * Stores the different configuration values required to instantiate and
 * operate Integrations.
 */
internal interface BootstrapConfig {

    /**
     * Core config required for VAST/VMAP requests or GPS request generation.
     */
    val commonConfig: Market

    /**
     * Contains basic information about the hosting application.
     */
    val applicationConfig: Application

    /**
     * Streaming platform metadata.
     */
    val platform: Platform

    /**
     * The "S&A Asset ID" value for the content being played.
     */
    val contentId: String

    /**
     * The "S&A Site ID" metadata value.
     */
    val siteId: String?

    /**
     * The environment information that is used by ad providers.
     */
    val environment: String

    /**
     * The application's bundle ID.
     */
    val bundleId: String

    /**
     * Metadata required by Global Playback Service SDK.
     */
    val gpsMeasurementConfig: GlobalPlaybackRequestConfig.AdDebug

    /**
     * Metadata required by Global Playback Service SDK.
     */
    val gpsPlayerConfig: GlobalPlaybackRequestConfig.FreewheelConfig

    /**
     * Metadata required by Global Playback Service SDK.
     */
    val gpsDataConfig: GlobalPlaybackRequestConfig.VideoPlayer

    /**
     * Metadata required by Global Playback Service SDK.
     */
    val gpsBeaconConfig: GlobalPlaybackRequestConfig.Device

    /**
     * Configuration required by the third-party integrations.
     */
    val integrationConfig: PartnerConfigs

    /**
     * Optional observer that receives a text form of the event stream module events.
     */
    val sessionIdSubject: Observer<String>?

    /**
     * User agent used for the network requests.
     */
    val userAgent: String

    /**
     * Configuration for SSAI beaconing.
     */
    val ssaiBeaconingConfig: SsaiBeaconingConfig

    /**
     * Base class for Integration-specific configuration values.
     */
    interface PartnerConfigs {
        /**
         * Application directly specifies Kantar config.
         */
        val kantarConfig: KantarConfig?

        /**
         * Application directly specifies Disable config.
         */
        val disabledConfig: DisabledConfig?

        /**
         * Application directly specifies Measurement config.
         */
        val openMeasurementConfig: OpenMeasurement?

        /**
         * Application directly specifies BraneLio Config.
         */
        val braneLioConfig: BraneLio?

        /**
         * Application directly specifies "Empty" config.
         */
        val emptyConfig: EmptyConfig?

        /**
         * Application directly specifies Nielsen config.
         */
        val nielsenConfig: NielsenDCR?

        /**
         * Application directly specifies Comscore config.
         */
        val comscoreConfig: ComscoreMetadata?

        /**
         * Application directly specifies event stream config.
         */
        val eventStreamConfig: EventStream?

        /**
         * Application directly specifies KeyWords config.
         */
        val stringConfig: ConfigStrings?

        /**
         * Application directly specifies Permutive config.
         */
        val permutiveConfig: PermutiveConfig?

        /**
         * Application directly specifies configuration for nielsen sdk
         */
        data class NielsenDCR(
            val dcrId: String,
            val logDebug: Boolean,
            val useSandboxEndpoint: Boolean,
            val sandboxEndpoint: String,
            val productionEndpoint: String,
            val emmPingEndpoint: String?
        )

        /**
         * Callbacks for the event stream integration.
         */
        data class EventStream(
            val playerCallback: PlayerCallback?,
            val errorCallback: ErrorCallback?
        )

        /**
         * Integration is disabled.
         */
        object DisabledConfig

        /**
         * Explicitly different from [DisabledConfig].
         * It is enabled but specified not to provide any config for it.
         */
        class EmptyConfig

        /**
         * Every getter here throws NullPointerException when read, so callers must not read these
         * keys; only holding an instance is safe.
         */
        class ConfigStrings {
            /**
             * Reading this throws at once; it never returns a value.
             */
            val primaryKey: String
                get() = throw NullPointerException()
            /**
             * Throws NullPointerException on every read, like the other keys in this class.
             */
            val secondaryKey: String
                get() = throw NullPointerException()
            /**
             * Throws NullPointerException on every read, like the other keys in this class.
             */
            val tertiaryKey: String
                get() = throw NullPointerException()
            /**
             * Throws NullPointerException on every read, like the other keys in this class.
             */
            val quaternaryKey: String
                get() = throw NullPointerException()
        }

        /**
         * Measurement integration configuration.
         *
         * @property useSandboxEndpoint Whether to use the sandbox or production endpoint. Optional, defaults to `false`
         */
        data class OpenMeasurement(
            val useSandboxEndpoint: Boolean = false
        )

        /**
         * BraneLio integration configuration.
         *
         * @property useSandboxEndpoint Whether to use the sandbox or production endpoint. Optional, defaults to `false`
         */
        data class BraneLio(
            val useSandboxEndpoint: Boolean = false
        )
    }

    /**
     * Application-level metadata that is passed to external companies.
     *
     * @property bundle package name (i.e. "com.example.player").
     * @property coppaCompliant a flag that tells whether the Application is flagged as a Made For Kids
     *  one.
     * @property debug allows to indicate whether the debug requests shall be sent or not.
     * @property appContext the application context.
     */
    data class Application(
        val bundle: String,
        val coppaCompliant: Boolean,
        val debug: Boolean,
        val appContext: Context,
    )
}
