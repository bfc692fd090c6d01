/*
 * Template with a single renderer whose view holder is a HeroNetworkBinder. The binder wraps a
 * NetworkHubHeroView built from the argument context and lifecycle owner, and fills it from the
 * renderer's first visible item.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.views.hero.NetworkHubHeroView

/**
 * Hero tertiary template.
 */
class HeroTertiaryTemplate(templateId: String) : BaseTemplate(
    templateId,
    listOf(ParcelableState.LoadingState, ParcelableState.ErrorState),
) {
    override fun createComponents(): List<ComponentRenderer> {
        return listOf(
            object : ComponentRenderer(this@HeroTertiaryTemplate) {
                override fun createViewHolder(
                    arguments: Arguments,
                ): ComponentViewHolder {
                    // A new view is created on every call, so each holder owns its own view.
                    val networkHeroView = NetworkHubHeroView(
                        arguments.context,
                        lifecycleOwner = arguments.lifecycleOwner,
                    )
                    return HeroNetworkBinder(networkHeroView)
                }
            },
        )
    }
}
