/*
 * Handles a click on a show hero. It finds the visible CollectionItem whose name matches the
 * model's show id, fires a click event, and then passes the show's active video to
 * ClickInteractionHelper, with the model as the clicked item. The callback hands that video to the
 * template's item click listener. setComponentRenderer swaps the renderer used for both lookup and
 * selection.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.data.models.Video
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.ui.components.models.HeroContentItemModel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.tve.utils.ClickInteractionHelper
import org.koin.core.get
import org.koin.core.inject

class HeroVideoBinder(
    private var componentRenderer: ComponentRenderer,
    private val arguments: BaseTemplate.Arguments,
) : HeroItemFactory<HeroContentItemModel> {
    private val eventTriggers: ComponentClickTrigger by inject()

    override fun bindHeroItem(heroModel: HeroContentItemModel, position: Int, targetText: String?) {
        // No matching item means no event and no playback.
        findCollectionItem(heroModel)?.let {
            eventTriggers.triggerClickEvent(it, position, componentRenderer, targetText)
            playVideo(heroModel, it.show?.activeVideoForShow)
        }
    }

    private fun findCollectionItem(itemModel: HeroContentItemModel): CollectionItem? =
        componentRenderer.visibleItems.firstOrNull { it.getName() == itemModel.show.id }

    private fun playVideo(heroModel: HeroContentItemModel, video: Video?) =
        ClickInteractionHelper.handleClick(
            context = arguments.context,
            item = heroModel,
            lifecycleOwner = arguments.lifecycleOwner,
            callbackHandler = get<LoginFeature.WebAuthLauncher>(),
        ) { video?.let { arguments.itemClickListener.onItemSelected(componentRenderer, it) } }

    override fun setComponentRenderer(componentRenderer: ComponentRenderer) {
        this.componentRenderer = componentRenderer
    }
}
