/*
 * Builds filter models from server filter definitions. It can also build one from a collection,
 * but only when the collection's first item resolves to a type listed in defaultTypes.
 */
package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SFilters
import java.io.Serializable

data class Filter(
    val id: String?,
    val options: List<FilterOption>,
    val multiSelect: Boolean?,
    val initialSelectedId: List<String>
) : Serializable {

    companion object Factory {

        val defaultTypes = listOf(
            ParcelableState.ErrorState
        )

        fun isDefaultCollection(collection: Collection2): Boolean {
            // An empty collection gives null from firstOrNull, which is not in defaultTypes, so it
            // is never treated as default.
            return defaultTypes.contains(collection.items.firstOrNull()?.resolveItemType())
        }

        /**
         * Missing options or initial selections become empty lists, so those fields are never
         * null.
         */
        fun fromFilters(sFilter: SFilters) = Filter(
                sFilter.id,
                sFilter.options?.map {
                    FilterOption.fromSFilterOptions(it)
                } ?: emptyList(),
                sFilter.multiSelect,
                sFilter.initiallySelectedOptionIds ?: emptyList()
        )

        /**
         * Returns null, not an empty list, when the input list is null.
         */
        fun fromFilterList(sFilters: List<SFilters>?) = sFilters?.map {
            fromFilters(it)
        }

        /**
         * Yields null for non-default collections. Otherwise it builds a single-select filter with
         * one option per item, whose initial selection is the first item's name if it has one.
         */
        fun fromCollection(collection: Collection2) = (collection.takeIf { isDefaultCollection(it) })?.let { col ->
            Filter(
                filterIdFor(collection.items.first().resolveItemType()),
                col.items.map { FilterOption.fromCollectionItem(it) },
                false,
                col.items.firstOrNull()?.getName()?.let { listOf(it) } ?: listOf()
            )
        }
    }
}
