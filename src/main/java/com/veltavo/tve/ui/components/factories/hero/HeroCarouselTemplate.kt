/*
 * Template with a single renderer whose view holder is a HeroCarouselBinder around a
 * HeroCarouselWidget. The widget's item clicks go to a HeroItemBinder built from that same
 * renderer and the creation arguments. As a result, the widget, its click handler and the binder
 * all work against one renderer.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.views.hero.HeroCarouselWidget

/**
 * Hero carousel template
 */
class HeroCarouselTemplate(templateId: String) : BaseTemplate(
    templateId,
    listOf(
        ParcelableState.EmptyState,
        ParcelableState.NoneState,
        ParcelableState.LoadingState,
        ParcelableState.PendingState,
    ),
) {
    private lateinit var heroCarouselBinder: HeroCarouselBinder

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(
            object : ComponentRenderer(this@HeroCarouselTemplate) {
                override fun createViewHolder(
                    arguments: Arguments,
                ): ComponentViewHolder {
                    val heroWidget = HeroCarouselWidget(
                        arguments.context,
                        lifecycleOwner = arguments.lifecycleOwner,
                        itemBinder = HeroItemBinder(
                            this,
                            arguments,
                        ),
                    )
                    // Each call to createViewHolder builds a new widget and binder and overwrites
                    // the binder held in the field.
                    heroCarouselBinder = HeroCarouselBinder(heroWidget)

                    return heroCarouselBinder
                }
            },
        )
    }
}
