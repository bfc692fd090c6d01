/*
 * Binds the first visible item to a NetworkHubHeroView through networkHubMapper. This happens only
 * when that item has a channel and the holder's view is a NetworkHubHeroView.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.mappers.networkHubMapper
import com.veltavo.tve.ui.components.views.hero.NetworkHubHeroView

class HeroNetworkBinder(private val heroNetworkWidget: NetworkHubHeroView) :
    ComponentViewHolder(heroNetworkWidget) {

    override fun bind(componentRenderer: ComponentRenderer) {
        val networkHeroView = itemView as? NetworkHubHeroView
        // With no visible items, no channel or another view type, the view is left unbound.
        componentRenderer.visibleItems.firstOrNull()?.takeIf { it.channel != null }
            ?.takeIf { networkHeroView != null }
            ?.let {
                val networkHubModel = networkHubMapper(componentRenderer, it)
                networkHeroView?.bind(networkHubModel)
            }
    }
}
