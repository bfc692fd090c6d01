/*
 * Adapts a BaseTemplate parent into a renderable component. Most properties are read from the
 * parent on each access, so they follow later changes to it. Layout options sit in an Attributes
 * value that each setter replaces with a copy. An optional content range narrows the parent's
 * items and decides whether the parent's title shows. Subclasses supply createViewHolder, and the
 * comparison and hash helpers test two renderers for matching items, aliases or identity.
 */
package com.veltavo.luna.templateengine

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.ComponentDelegate
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Filter
import com.veltavo.luna.data.models.FilterOption
import com.veltavo.luna.data.models.ItemMetadata
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.templateengine.animation.ComponentItemAnimator

abstract class ComponentRenderer(
    val parentComponent: BaseTemplate,
    private var attributes: Attributes = Attributes()
) : ComponentContract, ComponentDelegate {

    interface RenderableMarker
    interface ComponentEventMarker
    interface ComponentStateMarker

    var isActive: Boolean = false

    open val name: String
        get() = parentComponent.description

    open val templateName: String
        get() = parentComponent.subtitle

    open val trackingKey: String
        get() = parentComponent.collectionId

    open val segmentKey: String
        get() = parentComponent.componentId

    open val subtitle: String
        get() = parentComponent.templateId

    open val tags: List<String>
        get() = parentComponent.tags

    open val title: String
        get() = parentComponent.getFirstFilterId()

    /**
     * Indices into the parent's full item list, where null means all items. Only setRange writes
     * it, and it never stores a negative start, so the slice in visibleItems stays at or above
     * zero.
     */
    private var contentRange: IntRange? = null

    open val metadata: ItemMetadata
        get() = parentComponent.pagination

    open val componentStyle: ItemClick?
        get() = parentComponent.scrollState

    /**
     * When non-null this wins over the range rule in displayTitle, and passing null to
     * overrideTitle restores that rule.
     */
    private var titleOverride: String? = null

    fun overrideTitle(title: String?) {
        titleOverride = title
    }

    // The parent's title is only shown for a range that starts at the first item
    open val displayTitle: String
        get() = titleOverride
            ?: (if ((contentRange?.first ?: 0) <= 0) {
                parentComponent.title
            } else {
                // With no override and a range of 3..5, this branch yields null, which orEmpty
                // turns into an empty string.
                null
            })
                .orEmpty()

    /**
     * A range whose end is past the parent's items is ignored and all items are returned.
     */
    open val visibleItems: List<CollectionItem>
        get() = (contentRange?.takeIf { it.last < parentComponent.componentItems.size }
            ?.let { parentComponent.componentItems.slice(it) }
            ?: parentComponent.componentItems)

    open val metadataMap: Map<String, String>
        get() = parentComponent.metadata.orEmpty()

    val dividerDecoration: RecyclerView.ItemDecoration?
        get() = attributes.dividerDecoration

    open fun getFiltersAt(position: Int): List<FilterOption> =
        parentComponent.getComponentsAt(position)

    open fun getFiltersById(filterId: String): List<FilterOption> =
        parentComponent.getComponentsForFilter(filterId)

    open val filterList: List<Filter>
        get() = parentComponent.filterItems

    val flattenGroupingEnabled: Boolean
        get() = attributes.flattenGroupingEnabled

    val flattenNestedRecyclerView: Boolean
        get() = attributes.flattenNestedRecyclerView

    val flatteningGroupTitleProvider: ((CollectionItem) -> String)?
        get() = attributes.flatteningGroupTitleProvider

    val hasItemDecorator: Boolean
        get() = attributes.hasItemDecorator

    open val dataSource: Page?
        get() = parentComponent.pageData

    open val sourceId: String
        get() = parentComponent.description

    /**
     * Setting true also marks the component sticky through setSticky, while setting false leaves
     * isSticky unchanged.
     */
    var expanded: Boolean = false
        set(isTrue) {
            if (isTrue) setSticky(true)
            field = isTrue
        }

    val itemAnimation: ComponentItemAnimator.ItemAnimation?
        get() = attributes.itemAnimation

    /**
     * Two renderers of the same subclass over parents with equal templateId values get the same
     * key.
     */
    open fun computeViewKey(): Int =
        this::class.hashCode() + parentComponent.templateId.hashCode()

    val numberOfViews: Int
        get() = attributes.numberOfViews

    open fun bindView(view: View, position: Int) = Unit

    open fun onRecycled() = Unit

    fun runOnParent(action: () -> Unit) {
        // Stores the action on the parent instead of running it, and replaces any callback set
        // before.
        parentComponent.refreshCallback = action
    }

    /**
     * An out-of-bounds range is clamped to the visible items, so 2..9 over five items becomes 2..4
     * and -3..1 becomes 0..1. With no items an out-of-bounds range is ignored.
     */
    fun setRange(range: IntRange?) {
        // Clamping is measured against visibleItems, which already applies the current range. With
        // ten parent items and 1..3 set, a later setRange(0..9) sees three items and stores 0..2.
        // A null range, or an out-of-bounds one over no items, clears the range.
        contentRange =
            range?.takeIf { it.last <= visibleItems.size - 1 && it.first >= 0 }
                ?: range?.takeIf { visibleItems.isNotEmpty() }?.let {
                    it.first.coerceIn(0, visibleItems.size - 1)
                        .until(
                            it.last.coerceIn(0, visibleItems.size - 1) + 1
                        )
                }
    }

    open fun hasSameItems(componentRenderer: ComponentRenderer) =
        visibleItems == componentRenderer.visibleItems

    /**
     * The sum uses wrapping Int arithmetic, so different renderers can collide. indexOf adds this
     * renderer's position among the parent's components, or -1 if it is absent. The last term uses
     * the first item of the full list, not of the range.
     */
    fun computeStableHash(): Int =
        trackingKey.hashCode() + title.hashCode() + subtitle.hashCode() + segmentKey.hashCode() +
            (contentRange?.hashCode() ?: 0) + parentComponent.components.indexOf(this) +
            (parentComponent.componentItems.firstOrNull()?.id?.hashCode() ?: 0)

    fun hasSameItemKeys(componentRenderer: ComponentRenderer): Boolean {
        // Lists of different sizes fail at once. Otherwise items are compared pairwise by link
        // alias only, so two items with no link count as matching.
        if (visibleItems.size != componentRenderer.visibleItems.size) return false

        visibleItems.zip(componentRenderer.visibleItems).forEach { (item, otherItem) ->
            if (item.link?.alias != otherItem.link?.alias) return false
        }

        return true
    }

    fun setStickyToToolbar(sticky: Boolean) {
        // Swapping in a copy keeps this change away from a renderer made by copyWithParent, which
        // was handed the old instance.
        attributes = attributes.copy(isComponentStickyToToolbar = sticky)
    }

    val isStickyToToolbar: Boolean
        get() = attributes.isComponentStickyToToolbar

    fun setFlattenNestedRecyclerView(doFlatten: Boolean) {
        attributes = attributes.copy(flattenNestedRecyclerView = doFlatten)
    }

    fun setNumberOfViews(numberOfViews: Int) {
        attributes = attributes.copy(numberOfViews = numberOfViews)
    }

    open fun onItemBound(context: Context, position: Int) = Unit

    open fun onItemRecycled(position: Int) = Unit

    val isSecondarySticky: Boolean
        get() = attributes.isSecondarySticky

    fun setSticky(isTrue: Boolean) {
        attributes = attributes.copy(isSticky = isTrue)
    }

    val isSticky: Boolean
        get() = attributes.isSticky

    fun copyWithParent(parent: BaseTemplate? = null): ComponentRenderer =
        object : ComponentRenderer(parent ?: parentComponent, attributes) {

            override fun createViewHolder(arguments: BaseTemplate.Arguments): ComponentViewHolder {
                // Here parentComponent is the copy's parent, so the original renderer is
                // registered as its observer before view holder creation is delegated to it.
                parentComponent.addObserver(this@ComponentRenderer)

                return this@ComponentRenderer.createViewHolder(arguments)
            }

            override fun hasSameItems(componentRenderer: ComponentRenderer) =
                this@ComponentRenderer.hasSameItems(componentRenderer)
        }

    override fun setItems(
        collectionItems: List<CollectionItem>,
        clearExistingItems: Boolean
    ) {
        // A range set earlier is not rechecked, so if the parent's list shrinks below the range's
        // end, visibleItems falls back to all items.
        parentComponent.setItems(collectionItems, clearExistingItems)
    }

    abstract fun createViewHolder(arguments: BaseTemplate.Arguments): ComponentViewHolder

    interface ItemSelectionListener {
        fun onItemSelected(
            componentRenderer: ComponentRenderer,
            item: Any?,
            index: Int? = null,
            scrollPageToTop: Boolean = false
        )
    }

    /**
     * itemAnimation is a var, so assigning it on an instance shared through copyWithParent is seen
     * by both renderers.
     */
    data class Attributes(
        val flattenNestedRecyclerView: Boolean = false,
        val numberOfViews: Int = 1,
        val flatteningGroupTitleProvider: ((CollectionItem) -> String)? = null,
        val flattenGroupingEnabled: Boolean = false,
        val dividerDecoration: RecyclerView.ItemDecoration? = null,
        val hasItemDecorator: Boolean = false,
        val isSticky: Boolean = false,
        val isSecondarySticky: Boolean = false,
        var itemAnimation: ComponentItemAnimator.ItemAnimation? = null,
        val isComponentStickyToToolbar: Boolean = true
    )
}
