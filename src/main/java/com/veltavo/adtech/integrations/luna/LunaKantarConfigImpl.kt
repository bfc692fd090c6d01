package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.integrations.luna.LunaConfig.Integrations.Kantar
import com.veltavo.adtech.kantar.config.KantarConfig

class LunaKantarConfigImpl(
    kantar: Kantar
) : KantarConfig {
    /**
     * The site section is converted once when this object is created.
     */
    private val kantarSettings = kantar.site.toKantarSettings()
    override val contentType: String = kantar.contentType
    private val kantarTag = kantar.kantarTag
    private val kantarUrl = kantar.kantarUrl
    private val kantarId = kantar.kantarId

    override fun getSiteConfig(): KantarConfig.SiteConfig = kantarSettings
    /**
     * The market getter returns the Kantar id, not the site's market field.
     */
    override fun getMarket(): String = kantarId
    /**
     * Live and vod stream types come from the tag and URL fields, not from the site config.
     */
    override fun getStreamTypeLive(): String = kantarTag
    override fun getStreamTypeVod(): String = kantarUrl
}
