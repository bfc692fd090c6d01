/*
 * Exposes Luna's Kantar section as a KantarConfig: site settings are mapped once at construction,
 * and the market and stream-type values come from that mapped site.
 */
package com.veltavo.adtech.integrations.luna

import com.veltavo.adtech.integrations.luna.LunaAdTechConfig.AdConfig.KantarConfig as Kantar
import com.veltavo.adtech.kantar.config.KantarConfig

class LunaKantarConfigImpl(
    kantar: Kantar
) : KantarConfig {
    private val kantarSettings = kantar.site.toKantarSettings()
    override val contentType: String = kantar.deviceType

    override val siteConfig: KantarConfig.Site get() = kantarSettings
    override val market: String get() = kantarSettings.market
    override val streamTypeLive: String get() = kantarSettings.streamTypeLive
    override val streamTypeVod: String get() = kantarSettings.streamTypeVod
}
