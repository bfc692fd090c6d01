/*
 * Decides whether a component's request for its next page is passed on to the caller's callback,
 * building the next page's query params from the component's pagination metadata.
 */
package com.veltavo.luna.templateengine.pagination

import com.veltavo.luna.data.models.ItemMetadata
import com.veltavo.luna.templateengine.BaseTemplate
import timber.log.Timber

class PaginationHandler {

    internal fun handlePaginationRequest(
        lunaComponent: BaseTemplate,
        requestType: PaginationRequest.RequestType,
        componentsList: List<BaseTemplate>,
        nextPageRequestCallback: (BaseTemplate, Map<String, String>, Boolean) -> Unit
    ) {

        val itemFragment = lunaComponent.pagination.nextPage.queryParams
        // The request is wrapped once so both branches share it, and the callback always gets true
        // as its third argument.
        val nextPageRequest = { nextPageRequestCallback(lunaComponent, itemFragment, true) }

        when (requestType) {
            is PaginationRequest.RequestType.ImmediateRequest -> nextPageRequest()
            is PaginationRequest.RequestType.ScrollRequest -> {
                // An empty list gives null here, which matches only a component whose collectionId
                // is also null.
                val lastComponentId = componentsList.lastOrNull()?.collectionId

                if (lunaComponent.collectionId == lastComponentId) {
                    nextPageRequest.invoke()
                } else {
                    Timber.d("Infinite scroll pagination request ignored because component is not last element in list.")
                }
            }
        }
    }
}

/**
 * The page after the current one, as the collection query params that ask for it.
 */
internal class NextPage(val queryParams: Map<String, String>)

/**
 * For example, currentPage 3 gives page[items.number]=4, and a null currentPage is read as 1 and
 * gives 2.
 */
internal val ItemMetadata.nextPage: NextPage
    get() = NextPage(mapOf("page[items.number]" to ((currentPage ?: 1) + 1).toString()))
