/*
 * Builds the Kantar tracking module factory for a market, or returns null when the market is not
 * one of the four supported ones. It copies the KantarConfig values into an anonymous
 * KantarModuleSettings and adds the app package as app name, plus a fixed ExoPlayer name and
 * library version. It then hands these settings, with the context, view size provider and GDPR
 * filter, to KantarModule2.Factory.
 */
package com.veltavo.adtech.kantar

import android.content.Context
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.services.PlayerViewSizeProvider
import com.veltavo.adtech.kantar.config.KantarConfig
import com.veltavo.adtech.kantar.module.KantarModule2
import com.veltavo.adtech.kantar.module.KantarModuleSettings

object KantarModuleFactory {
fun create(
    playerViewSizeProvider: PlayerViewSizeProvider,
    appContext: Context,
    appPackage: String,
    siteId: Market,
    kantarConfig: KantarConfig,
    userTrackingUseCase: GdprSessionFilter
): Module.ModuleFactory? {
    val supportedSites = setOf(Market.DK, Market.FI, Market.NO, Market.UK)
    // An unsupported market yields null rather than a factory, so callers must handle the missing
    // case.
    if (!supportedSites.contains(siteId)) return null

    val moduleSettings = object : KantarModuleSettings {

        override val marketCode: Market = siteId

        override val market: String = kantarConfig.market

        override val streamTypeLive: String = kantarConfig.streamTypeLive

        override val streamTypeVod: String = kantarConfig.streamTypeVod

        override val siteConfig: KantarConfig.Site = kantarConfig.siteConfig

        override val contentType: String = kantarConfig.contentType

        override val appName: String = appPackage

        override val playerName: String = "ExoPlayer"

        override val playerVersion: String = ExoPlayerLibraryInfo.VERSION
    }

    val kantarModuleFactory = KantarModule2.Factory(
        moduleSettings,
        appContext,
        playerViewSizeProvider,
        userTrackingUseCase
    )

    return kantarModuleFactory
}
}
