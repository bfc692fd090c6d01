/*
 * Builds one tab filter renderer that is ready at once. On every page except the my-list page it
 * sticks to the top. Its click listener reports each click through the injected
 * ComponentClickTrigger and then selects the tab through the ShowFilterViewHolder it created. Each
 * bind asks the ShowFilterComponent to refresh its tabs. The holder is stored in
 * tabsContainerFilterBinder only when createViewHolder runs, so clicks depend on that having
 * happened first.
 */
package com.veltavo.tve.ui.components.factories.tabbed.page

import android.view.View
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.ui.components.utils.isMyListPage
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.tabbed.page.ShowFilterComponent
import org.koin.core.KoinComponent
import org.koin.core.inject

class ShowFilterTemplate(templateId: String) : BaseTemplate(templateId, listOf(ParcelableState.ReadyState)), KoinComponent {

    private val clickTrigger: ComponentClickTrigger by inject()
    private lateinit var tabsContainerFilterBinder: ShowFilterViewHolder

    /**
     * A my-list page always refreshes; any other page defers to the base rule.
     */
    override fun shouldRefresh(): Boolean {
        return pageData.isMyListPage() || super.shouldRefresh()
    }

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(
            object : ComponentRenderer(this@ShowFilterTemplate) {
                private val clickListener: OnItemClickListener<CollectionItem>
                init {
                    // The renderer is never made sticky to the toolbar.
                    setSticky(!dataSource.isMyListPage())
                    setStickyToToolbar(false)

                    // The listener is built in init so it exists before createViewHolder hands it
                    // to the component.
                    clickListener = object : OnItemClickListener<CollectionItem> {
                        override fun onItemClick(itemModel: CollectionItem, itemIndex: Int) {
                            // The click is reported before the selection is forwarded to the
                            // renderer.
                            notifyClick(itemModel, itemIndex)
                            tabsContainerFilterBinder.selectTab(itemIndex)
                        }

                        fun notifyClick(itemModel: CollectionItem, itemIndex: Int) {
                            // components[0] is this renderer, since createComponents returns a
                            // one-element list. The click is sent with isNavigating false, and the
                            // collection title, which may be null, is used as the target text.
                            clickTrigger.triggerClickEvent(
                                collectionItem = itemModel,
                                position = itemIndex,
                                componentRenderer = this@ShowFilterTemplate.components[0],
                                targetText = itemModel.collection?.title,
                                isNavigating = false
                            )
                        }
                    }
                }

                // The safe cast makes views that are not a ShowFilterComponent a no-op.
                override fun bindView(view: View, dataIndex: Int) {
                    (view as? ShowFilterComponent)?.refreshTabs()
                }

                override fun createViewHolder(arguments: Arguments): ComponentViewHolder {

                    // The holder is kept so the click listener can forward tab selections, and the
                    // holding page comes from the parent component's page data.
                    tabsContainerFilterBinder = ShowFilterViewHolder(
                        component = ShowFilterComponent(
                            arguments = arguments,
                            context = arguments.context,
                            onItemClicked = clickListener,
                            holdingPage = parentComponent.pageData,
                        ),
                        clickListener = arguments.itemClickListener
                    )
                    return tabsContainerFilterBinder
                }
            }
        )
    }
}
