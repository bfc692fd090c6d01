/*
 * Builds the carousel items with carouselItemsMapper from the renderer and the current profile's
 * signed-in state, caps them at MAX_ITEMS, and hands them to the widget before the renderer.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.ui.components.mappers.carouselItemsMapper
import com.veltavo.tve.ui.components.views.hero.HeroCarouselWidget
import org.koin.core.KoinComponent
import org.koin.core.inject

class HeroCarouselBinder(heroWidget: HeroCarouselWidget) : ComponentViewHolder(heroWidget), KoinComponent {
    private val useCase: CurrentProfileUseCase by inject()

    /**
     * Set on each bind; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var componentRenderer: ComponentRenderer

    override fun bind(componentRenderer: ComponentRenderer) {
        this.componentRenderer = componentRenderer

        val filteredItems =
            carouselItemsMapper(componentRenderer, useCase.getCurrentProfile().isSignedIn()).take(MAX_ITEMS)
        val widget = (itemView as HeroCarouselWidget)

        widget.setItems(filteredItems)
        widget.setComponentRenderer(componentRenderer)
    }

    companion object {
        const val MAX_ITEMS = 13
    }
}
