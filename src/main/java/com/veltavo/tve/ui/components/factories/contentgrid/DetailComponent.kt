/*
 * Defines a template with two renderers: a label row and a paginated detail list whose item clicks
 * drive navigation, analytics and engagement tracking. The list renderer pairs a
 * DetailListMiniWidget with a click listener and a PaginationController. A click finds the item by
 * name in visibleItems and hands it to ClickInteractionHelper with the web-auth launcher. It then
 * reports the click to the ComponentClickTrigger and ApptentiveTracker. createClickListener
 * registers the lifecycle owner with ClickInteractionHelper before it returns the listener.
 */
package com.veltavo.tve.ui.components.factories.contentgrid

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.presentation.interfaces.ItemClickListener as ItemClickCallback
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.BaseTemplate.Arguments
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.views.LabelView
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailListMiniWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.InfinitePaginationRenderer
import com.veltavo.tve.utils.CachedValue
import com.veltavo.tve.utils.ClickInteractionHelper
import org.koin.core.KoinComponent
import org.koin.core.inject

class DetailComponent(templateId: String) :
    BaseTemplate(
        templateId, listOf(
            ParcelableState.EmptyState,
            ParcelableState.NoneState,
            ParcelableState.LoadingState,
            ParcelableState.ErrorState
        )
    ), KoinComponent {

    /**
     * Resolved lazily through Koin, so the trigger is fetched on first use rather than when the
     * template is built.
     */
    private val eventTrigger: ComponentClickTrigger by inject()

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(
            object : ComponentRenderer(this) {
                override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                    // The label row gets no pagination controller, unlike the list renderer below.
                    return InfinitePaginationRenderer(LabelView(arguments.context), null)
                }
            },
            DetailListRenderer()
        )
    }

    private inner class DetailListRenderer : ComponentRenderer(this@DetailComponent) {
        init {
            // Set in init so the flag is in place before any view holder is created.
            setFlattenNestedRecyclerView(true)
        }

        /**
         * Keeps a reference to the renderer itself, because inside the nested ItemClickListener
         * this would mean the listener.
         */
        val selfRenderer: ComponentRenderer = this

        private fun recordEngagement(collectionItem: CollectionItem) {
            // Items resolving to NoneState are tracked as "shows"; every other resolved type,
            // including the other three states, as "episode_details".
            val detailKey =
                if (collectionItem.resolveItemType() == ParcelableState.NoneState) {
                    "shows"
                } else {
                    "episode_details"
                }
            ApptentiveTracker().trackSelectedEvent(detailKey)
        }

        fun createClickListener(arguments: Arguments): ItemClickCallback {
            // Registration happens each time a listener is built, against that holder's lifecycle
            // owner.
            ClickInteractionHelper.register(arguments.lifecycleOwner)

            return ItemClickListener(arguments)
        }

        private inner class ItemClickListener(private val arguments: Arguments) :
            ItemClickCallback {
            override fun onItemClick(id: String) {
                // The id must equal the name of a currently visible item; first throws otherwise,
                // and with duplicate names the earliest match is used.
                visibleItems.first { it.getName() == id }.let { collectionItem ->
                    ClickInteractionHelper.handleClick(
                        arguments.context,
                        collectionItem,
                        arguments.lifecycleOwner,
                        this@DetailComponent.getKoin().get<LoginFeature.WebAuthLauncher>()
                    ) {
                        // This callback forwards the selection to the engine's listener with this
                        // renderer as the source.
                        arguments.itemClickListener.onItemSelected(
                            selfRenderer,
                            collectionItem
                        )
                    }
                    // The reported position is the item's index in visibleItems, e.g. 2 for the
                    // third visible item.
                    eventTrigger.triggerClickEvent(
                        collectionItem,
                        visibleItems.indexOf(collectionItem),
                        selfRenderer,
                        null,
                        false
                    )
                    recordEngagement(collectionItem)
                }
            }
        }

        override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
            // Each view holder gets its own widget and click listener; the widget is made
            // non-focusable, and a new CachedValue wraps the PaginationController factory on every
            // call.
            return InfinitePaginationRenderer(
                DetailListMiniWidget(
                    context = arguments.context,
                    itemClickCallback = createClickListener(arguments)
                ).apply { isFocusable = false },
                CachedValue { args: Arguments -> PaginationController(args) }.getOrCompute(arguments)
            )
        }
    }
}
