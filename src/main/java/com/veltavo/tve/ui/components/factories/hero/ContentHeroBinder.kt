/*
 * Binds the first visible item of a renderer to a ShowHeroView. The renderer goes to the view
 * first. Show content is bound only when that item has a show. An image is then bound on its own.
 * On phones the image may come from a different visible item whose image kind is "alternate"; on
 * tablets the first item's own image is used.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.ui.components.mappers.heroContentMapper
import com.veltavo.tve.ui.components.mappers.imageMapper
import com.veltavo.tve.ui.components.views.hero.ShowHeroView

internal class ContentHeroBinder(private val contentHeroWidget: ShowHeroView) : ComponentViewHolder(contentHeroWidget) {
    override fun bind(componentRenderer: ComponentRenderer) {
        contentHeroWidget.setComponentRenderer(componentRenderer)
        // With no visible items, only the renderer is set and nothing else is bound.
        componentRenderer.visibleItems.firstOrNull()?.let {
            if (it.show != null) {
                heroContentMapper(it, componentRenderer).also { it1 -> contentHeroWidget.bind(it1) }
            }
            bindAlternateItem(it, componentRenderer)
        }
    }

    private fun bindAlternateItem(item: CollectionItem, componentRenderer: ComponentRenderer) {
        if (item.image != null && !contentHeroWidget.context.isTablet()) {
            // If no visible item has an alternate image, the first item is mapped with the flag
            // false. Otherwise the alternate item is mapped with true. The tablet branch always
            // passes true.
            componentRenderer.visibleItems.firstOrNull { it.image?.kind == "alternate" }
                .let { alternateItem: CollectionItem? ->
                    contentHeroWidget.bindImageOnly(
                        imageMapper(
                            alternateItem ?: item,
                            alternateItem != null,
                        ),
                    )
                }
        } else if (item.image != null) {
            contentHeroWidget.bindImageOnly(imageMapper(item, true))
        }
    }
}
