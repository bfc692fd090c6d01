package com.veltavo.tve.utils

import com.veltavo.luna.data.models.Page

object HoldingPageHelper {

    /**
     * Returns the custom attributes of the first page item whose collection alias is "schedule",
     * or null when the page, that item or its component is missing.
     */
    fun getScheduleData(holdingPage: Page?): Map<String, String>? {
        val scheduleItem = holdingPage?.items?.find { pageItem ->
            pageItem.collection?.alias == "schedule"
        }
        return scheduleItem?.collection?.component?.customAttributes
    }

    /**
     * Returns whether the network selector component should be hidden.
     *
     * @param data The schedule data extracted from the holding page component attributes.
     * @return `true` if the network selector is hidden, `false` otherwise.
     */
    fun isNetworkSelectorHidden(data: Map<String, String>?): Boolean {
        // Any value other than a case-insensitive "true" counts as not hidden, so an absent key
        // and "yes" both give false.
        return data?.containsKey("hideNetworkSelector") == true &&
            data["hideNetworkSelector"]?.toBoolean() == true
    }
}
