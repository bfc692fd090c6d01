package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.AdConfig.KantarConfig as Kantar
import com.veltavo.adtech.kantar.config.KantarConfig

class LunaKantarConfigImpl(
    kantar: Kantar
) : KantarConfig {
    /**
     * The site section is converted once when this object is created.
     */
    private val kantarSettings = kantar.site.toKantarSettings()
    override val contentType: String = kantar.deviceType
    private val kantarTag = kantar.appName
    private val kantarUrl = kantar.playerName

    override val siteConfig: KantarConfig.Site get() = kantarSettings
    override val market: String get() = kantarSettings.market
    /**
     * Live and vod stream types come from the tag and URL fields, not from the site config.
     */
    override val streamTypeLive: String get() = kantarTag
    override val streamTypeVod: String get() = kantarUrl
}
