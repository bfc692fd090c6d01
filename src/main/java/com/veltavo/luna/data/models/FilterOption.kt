/*
 * Builds serializable filter options either from an SFilterOptions or from a CollectionItem,
 * turning null source text into empty strings.
 */
package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SFilterOptions
import java.io.Serializable

data class FilterOption(
    val id: String,
    val value: String,
    val parameter: String,
    val images: List<Image>? = null
) : Serializable {
    /**
     * Null when images is null or empty; because it is not a constructor property, it is left out
     * of equals, hashCode and toString.
     */
    val primaryImage = images?.firstOrNull()

    companion object {
        fun fromSFilterOptions(sFilterOptions: SFilterOptions): FilterOption {
            return FilterOption(
                sFilterOptions.id.orEmpty(),
                sFilterOptions.value.orEmpty(),
                sFilterOptions.parameter.orEmpty()
            )
        }

        // The parameter has the form contentFilter[<formatted item type>]=<name>, and images are
        // carried over only when the item resolves to ParcelableState.ErrorState, otherwise null.
        fun fromCollectionItem(collectionItem: CollectionItem): FilterOption {
            return FilterOption(
                collectionItem.getName().orEmpty(),
                collectionItem.getUrl(),
                "contentFilter[${collectionItem.resolveItemType().format()}]=${collectionItem.getName().orEmpty()}",
                collectionItem.takeIf { it.resolveItemType() == ParcelableState.ErrorState }?.channel?.images
            )
        }
    }
}
