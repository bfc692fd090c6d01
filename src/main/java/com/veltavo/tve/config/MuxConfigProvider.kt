/*
 * Assembles the Mux analytics configuration from fixed app values, the app name resource and the
 * remote features config. createMuxPlayerConfig builds the app config, then a fresh remote config,
 * and derives the player metadata from both. Each getRemoteConfig call reads the features config
 * again and builds a new object.
 */
package com.veltavo.tve.config

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.mux.config.MuxAppConfig
import com.veltavo.mux.config.MuxConfig
import com.veltavo.mux.model.MuxCustomerPlayerData
import com.veltavo.pluginconfig.models.MuxRemoteConfig
import com.veltavo.tve.domain.usecases.ConfigStore

class MuxConfigProvider(
    private val context: Context,
    private val getConfigUseCase: ConfigStore,
) {
    fun getAppName(): String = context.getString(R.string.app_name)

    fun getRemoteConfig(): MuxRemoteConfig = MuxRemoteConfig(
        getConfigUseCase.getFeaturesConfig()?.muxAnalytics?.environmentKey.orEmpty(),
        getAppName(),
        "Discovery Player Android googlePlay",
        "5.28.0",
    )

    fun buildMuxConfig() = MuxAppConfig(
        "com.veltavo.ahcgo",
        "3.53.0-1713445744",
        "ahc",
        getRemoteConfig().playerName,
        getRemoteConfig().playerVersion,
        "",
        "",
        0L,
        "",
        "ahc",
    )

    /**
     * Declared as a member extension, so it can only be called with this provider in scope. The
     * environment key fills both of the first two fields, while page type, experiment,
     * sub-property, init time and ad variant come from the app config.
     */
    fun MuxRemoteConfig.buildMuxMetadata(muxConfig: MuxAppConfig) = MuxCustomerPlayerData(
        environmentKey,
        environmentKey,
        muxPageType = muxConfig.pageType,
        muxExperimentName = muxConfig.experimentName,
        muxSubPropertyId = muxConfig.subPropertyId,
        muxPlayerName = playerName,
        muxPlayerVersion = playerVersion,
        muxPlayerInitTime = muxConfig.playerInitTime,
        muxAdConfigVariant = muxConfig.adConfigVariant,
    )

    /**
     * Inside with, this is the app config, passed both as the config itself and as the source for
     * the metadata.
     */
    fun createMuxPlayerConfig() = with(buildMuxConfig()) {
        MuxConfig(
            this,
            getRemoteConfig().buildMuxMetadata(this),
        )
    }

    companion object
}
