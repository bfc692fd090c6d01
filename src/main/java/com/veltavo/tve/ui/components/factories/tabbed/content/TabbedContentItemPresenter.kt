/*
 * Base for presenters that handle taps on items of a tabbed content list. bindItem fires a click
 * trigger for the matching visible collection item, then passes the tap to ClickInteractionHelper
 * along with the login web-auth launcher, giving it onItemClick as the callback to invoke.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.utils.ClickInteractionHelper
import org.koin.core.get
import org.koin.core.inject

abstract class TabbedContentItemPresenter(
    val componentRenderer: ComponentRenderer,
    val arguments: BaseTemplate.Arguments
) : TabbedContentItemFactory<ListItemModel> {

    /**Used to fire component/element event trigger.**/
    private val eventTriggers: ComponentClickTrigger by inject()

    /**Fires the component click event trigger, then handles the click, which ends in onItemClick().**/
    final override fun bindItem(listItemModel: ListItemModel, itemIndex: Int) {

        // If no visible item has the list item's id, no click event fires, but the click is still
        // handled below.
        findContentItem(listItemModel)?.let {
            eventTriggers.triggerClickEvent(it, itemIndex, componentRenderer)
        }

        handleClick(listItemModel, itemIndex)
    }

    /**Returns the visible CollectionItem matching the given list item, or null.**/
    fun findContentItem(listItemModel: ListItemModel): CollectionItem? =
        componentRenderer.visibleItems.find { it.getName() == listItemModel.id }

    fun handleClick(listItemModel: ListItemModel, itemIndex: Int) {
        ClickInteractionHelper.handleClick(
            context = arguments.context,
            item = listItemModel,
            lifecycleOwner = arguments.lifecycleOwner,
            callbackHandler = get<LoginFeature.WebAuthLauncher>()
        ) { onItemClick(listItemModel, itemIndex) }
    }

    /**
     * Runs only when ClickInteractionHelper invokes the callback; it receives the same model and
     * index that bindItem got.
     */
    abstract fun onItemClick(listItemModel: ListItemModel, itemIndex: Int)
}
