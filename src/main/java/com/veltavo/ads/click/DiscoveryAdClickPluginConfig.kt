/*
 * Holds the look of the external page opened on an ad click and copies it field by field into a
 * UrlOpenerConfig.
 */
package com.veltavo.ads.click

import com.veltavo.utils.url.UrlOpenerConfig

data class DiscoveryAdClickPluginConfig(
    val externalPageToolbarColor: Int? = null,
    val externalPageNavigationBarColor: Int? = null,
    val externalPageShowTitle: Boolean = true,
    val externalPageShowShareMenu: Boolean = true,
) {

    /**
     * Each field maps to the same-named field. A field added to this class but left out of this
     * mapping never reaches the opener.
     */
    fun toUrlConfig() = UrlOpenerConfig(
        externalPageToolbarColor = this.externalPageToolbarColor,
        externalPageNavigationBarColor = this.externalPageNavigationBarColor,
        externalPageShowTitle = this.externalPageShowTitle,
        externalPageShowShareMenu = this.externalPageShowShareMenu
    )
}
