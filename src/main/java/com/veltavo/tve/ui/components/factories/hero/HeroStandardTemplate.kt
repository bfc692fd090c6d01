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
    /**
     * Always true, so this template requests a refresh.
     */
    override val shouldRefresh: Boolean
        get() = true

    override fun isEnabled(): Boolean {
        // Enabled only when the first component item resolves to NoneState; an empty list disables
        // it.
        return componentItemsValue.firstOrNull()
            ?.resolveItemType() is ParcelableState.NoneState
    }

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(
            object : ComponentRenderer(this@HeroStandardTemplate) {
                // Returning false means no other renderer is ever treated as equal to this one.
                override fun isSameAs(componentRenderer: ComponentRenderer): Boolean {
                    return false
                }

                override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                    return ContentHeroBinder(
                        ShowHeroView(
                            arguments.context,
                            itemBinder = HeroVideoBinder(
                                this,
                                arguments,
                            ),
                            template = this@HeroStandardTemplate,
                            lifecycleOwner = arguments.lifecycleOwner,
                        ),
                    )
                }
            },
        )
    }
}
