/*
 * Template with one renderer that builds a ContentHeroBinder around a ShowHeroView. Clicks in that
 * view go to a HeroVideoBinder created with the same renderer and arguments, and the view also
 * receives this template.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.views.hero.ShowHeroView

/**
 * Standard show hero template.
 */
class HeroStandardTemplate(templateId: String) : BaseTemplate(
    templateId,
    listOf(ParcelableState.NoneState, ParcelableState.SkippedState, ParcelableState.PendingState),
) {
    override fun shouldRefresh(): Boolean = true

    fun isEnabled(): Boolean {
        // Returns false when there are no component items; otherwise only the type resolved for
        // the first item decides.
        return componentItems.firstOrNull()
            ?.resolveItemType() is ParcelableState.NoneState
    }

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(
            object : ComponentRenderer(this@HeroStandardTemplate) {
                override fun hasSameItems(componentRenderer: ComponentRenderer): Boolean {
                    // Returns false whatever the other renderer holds, so this renderer is never
                    // reported as having the same items as another.
                    return false
                }

                override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                    return ContentHeroBinder(
                        ShowHeroView(
                            arguments.context,
                            clickListener = HeroVideoBinder(
                                this,
                                arguments,
                            ),
                            contentHeroComponent = this@HeroStandardTemplate,
                            lifecycleOwner = arguments.lifecycleOwner,
                        ),
                    )
                }
            },
        )
    }
}
