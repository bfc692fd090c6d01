/*
 * Bundles the inputs of one loadNextPage call: the renderers, the request to refetch, the
 * components to extend, the triggering collection id and the page number.
 */
package com.veltavo.luna.presentation.viewmodel.helpers

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.PageLoadRequest

data class PageItemsPaginationLoaderParams(
    val renderers: List<ComponentRenderer>?,
    val lastPageLoadRequest: PageLoadRequest,
    val lunaComponents: List<BaseTemplate>,
    val collectionId: String,
    val currentPage: Int
)
