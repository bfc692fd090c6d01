/*
 * Supplies the template engine with a fixed list of ten component factories; only
 * ContentGridFactory receives the Context. The list and every factory in it are built anew on each
 * call, so callers never share factory instances through this provider.
 */
package com.veltavo.tve.presentation

import android.content.Context
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.tve.ui.components.factories.PlaylistPlayerTemplateFactory
import com.veltavo.tve.ui.components.factories.PlaylistTemplateFactory
import com.veltavo.tve.ui.components.factories.PlayerTemplateFactory
import com.veltavo.tve.ui.components.factories.article.ArticleTemplateFactory
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridFactory
import com.veltavo.tve.ui.components.factories.hero.HeroTemplateFactory
import com.veltavo.tve.ui.components.factories.tabbed.component.TabbedComponentFactory
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentTemplate
import com.veltavo.tve.ui.components.factories.tabbed.links.TabbedLinksFactory
import com.veltavo.tve.ui.components.factories.tabbed.page.TabbedPageFactory

class ComponentFactoryProvider(private val context: Context) : ComponentFactoriesProvider {
    /**
     * The list is rebuilt on every call, so keep this call out of hot paths, or cache the result,
     * if factory construction becomes costly.
     */
    override fun getComponentFactories(): List<ComponentFactory> =
        listOf(
            PlayerTemplateFactory(),
            ContentGridFactory(context),
            HeroTemplateFactory(),
            ArticleTemplateFactory(),
            TabbedContentTemplate(),
            TabbedComponentFactory(),
            PlaylistTemplateFactory(),
            PlaylistPlayerTemplateFactory(),
            TabbedPageFactory(),
            TabbedLinksFactory()
        )
}
