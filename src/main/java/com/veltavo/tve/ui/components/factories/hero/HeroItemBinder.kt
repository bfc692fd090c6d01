/*
 * Handles a click on a carousel hero item. It looks up the visible CollectionItem whose name
 * equals the model id, fires a click event, and then runs the click through ClickInteractionHelper
 * with navigation as the callback. That callback either opens the model's URL or passes the item
 * to the template's item click listener. Lookups and navigation use whichever renderer
 * setComponentRenderer set last.
 */
package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.common.findActivity
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.AppFlags
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.extensions.getQueryParameterOrEmpty
import com.veltavo.tve.extensions.hasQueryParameter
import com.veltavo.tve.extensions.openAppOrPlayStore
import com.veltavo.tve.extensions.openUrl
import com.veltavo.tve.ui.components.models.HeroModel
import com.veltavo.tve.utils.ClickInteractionHelper
import org.koin.core.get
import org.koin.core.inject

class HeroItemBinder(
    private var componentRenderer: ComponentRenderer,
    private val arguments: BaseTemplate.Arguments,
) : HeroItemFactory<HeroModel> {

    private val eventTriggers: ComponentClickTrigger by inject()

    override fun bindHeroItem(heroModel: HeroModel, position: Int, targetText: String?) {
        // When no visible item's name matches the model id, the click is ignored: no event is
        // fired and nothing opens.
        findCollectionItem(heroModel).let { collectionItem ->
            collectionItem?.let {
                eventTriggers.triggerClickEvent(it, position, componentRenderer, targetText)
                performClick(heroModel, collectionItem)
            }
        }
    }

    private fun isMobileLinkEligible(item: HeroModel) =
        AppFlags.mobileFormFactor && item.type == ParcelableState.LoadingState && item.url.isNotBlank()

    private fun findCollectionItem(itemModel: HeroModel) =
        componentRenderer.visibleItems.firstOrNull { it.getName() == itemModel.id }

    private fun performClick(heroModel: HeroModel, collectionItem: CollectionItem) =
        ClickInteractionHelper.handleClick(
            context = arguments.context,
            item = collectionItem,
            lifecycleOwner = arguments.lifecycleOwner,
            callbackHandler = get<LoginFeature.WebAuthLauncher>(),
        ) { handleClick(heroModel, collectionItem) }

    private fun handleClick(heroModel: HeroModel, collectionItem: CollectionItem) {
        if (isMobileLinkEligible(heroModel)) {
            openMobileLink(heroModel)
        } else {
            navigateToItem(collectionItem)
        }
    }

    fun navigateToItem(collectionItem: CollectionItem) {
        arguments.itemClickListener.onItemSelected(
            componentRenderer,
            collectionItem,
        )
    }

    private fun openMobileLink(item: HeroModel) {
        if (AppFlags.mobileFormFactor) {
            item.openLink()
        }
    }

    override fun setComponentRenderer(componentRenderer: ComponentRenderer) {
        this.componentRenderer = componentRenderer
    }

    private fun HeroModel.openLink() {
        // A URL with a googlePlay query parameter hands that parameter's value to
        // openAppOrPlayStore; any other URL is opened as is. Both use the activity found from the
        // argument context.
        if (url.hasQueryParameter("googlePlay")) {
            url.getQueryParameterOrEmpty("googlePlay")
                .openAppOrPlayStore(arguments.context.findActivity())
        } else {
            url.openUrl(arguments.context.findActivity())
        }
    }
    companion object
}
