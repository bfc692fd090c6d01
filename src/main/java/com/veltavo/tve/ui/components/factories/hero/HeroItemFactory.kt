/*
 * Contract for binding one hero model at a list position, with optional target text, through a
 * component renderer.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.templateengine.ComponentRenderer
import org.koin.core.KoinComponent

interface HeroItemFactory<T : Any> : KoinComponent {

    fun bindHeroItem(heroModel: T, position: Int, targetText: String?)

    fun setComponentRenderer(componentRenderer: ComponentRenderer)
}
