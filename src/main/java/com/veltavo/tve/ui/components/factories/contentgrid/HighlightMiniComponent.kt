/*
 * Renders a live-card row whose items are merged with earlier pages and the selected date. The
 * single renderer's view holder pairs a LiveCardView with a PaginationController and starts
 * observing the injected DateState. Each new date updates selectedDate and, when a page request
 * listener exists, schedules a refresh from it. setItems merges incoming items with the stored
 * list and selectedDate through the UpNextListBuilder. It resets the stored list on page one,
 * appends the merged result and passes it to the base template.
 */
package com.veltavo.tve.ui.components.factories.contentgrid

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.BaseTemplate.Arguments
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.mappers.merge
import com.veltavo.tve.ui.components.mappers.UpNextListBuilder
import com.veltavo.tve.ui.components.presenters.DateState
import com.veltavo.tve.ui.components.views.contentgrid.ContentGridRenderResult
import com.veltavo.tve.ui.components.views.contentgrid.cards.LiveCardView
import com.veltavo.tve.utils.CachedValue
import com.veltavo.tve.utils.RefreshScheduler
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.Date

class HighlightMiniComponent(templateId: String) : BaseTemplate(
    templateId, listOf(
        ParcelableState.EmptyState,
        ParcelableState.NoneState,
        ParcelableState.LoadingState,
        ParcelableState.ErrorState
    )
), KoinComponent {
    companion object {
        const val MAX_ITEMS = 8
    }

    private val presenter: DateState by inject()
    private val mapper: UpNextListBuilder by inject()
    /**
     * Shared by the date observer and setItems; stays null until the presenter emits a date or the
     * fallback finds one.
     */
    private var selectedDate: Date? = null

    /**
     * Accumulates merged items across pages and feeds both merge and the date fallback.
     */
    private val items = ArrayList<CollectionItem>()

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(object : ComponentRenderer(this) {

            init {
                setFlattenNestedRecyclerView(true)
            }

            // Always false, so any comparison with another renderer reports different items.
            override fun hasSameItems(componentRenderer: ComponentRenderer): Boolean {
                return false
            }

            override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                // Each call adds an observer bound to this holder's lifecycle owner.
                observePresenterData(arguments)
                return ContentGridRenderResult(
                    LiveCardView(arguments.context),
                    CachedValue { args: Arguments -> PaginationController(args) }.getOrCompute(arguments)
                )
            }

            // Follows the presenter's date and schedules a refresh whenever it changes
            private fun observePresenterData(arguments: Arguments) {
                // An emission equal to the current selectedDate is ignored, so a repeated date
                // schedules no refresh.
                presenter.date.observe(arguments.lifecycleOwner) { selectedDate ->

                    if (this@HighlightMiniComponent.selectedDate != selectedDate) {
                        // A null date from the presenter falls back to the second stored item's
                        // schedule start. With fewer than two loaded items it stays null.
                        this@HighlightMiniComponent.selectedDate =
                            selectedDate ?: this@HighlightMiniComponent.items.getOrNull(1)?.video?.scheduleStart
                        // Without a page request listener nothing is scheduled; otherwise the
                        // scheduler gets the resolved date, which may still be null.
                        arguments.pageRequestListener?.let {
                            RefreshScheduler(it).scheduleRefreshFromEnd(this@HighlightMiniComponent.selectedDate)
                        }
                    }
                }
            }
        })
    }

    override fun setItems(collectionItems: List<CollectionItem>, clearFirst: Boolean) {
        // merge sees the stored items before any reset below, so even a page-one load is merged
        // against the previous list.
        val mergedItems =
            merge(
                components.first(),
                collectionItems,
                this.items,
                selectedDate,
                mapper
            )
        // Page 1 replaces the stored list instead of extending it, e.g. page 1 with 5 merged items
        // leaves 5 stored, then page 2 with 3 more leaves 8.
        if (components[0].metadata.currentPage == 1) {
            this.items.clear()
        }
        this.items.addAll(mergedItems.toMutableList())
        // clearFirst is passed through unchanged; the stored list's reset depends only on the page
        // number.
        super.setItems(mergedItems, clearFirst)
    }
}
