package com.veltavo.luna.templateengine.pagination

import com.veltavo.luna.templateengine.BaseTemplate

/**
 * Listener for a component's request of its next page.
 */
interface PaginationRequest {
    fun onPaginationRequest(lunaComponent: BaseTemplate, paginationRequestType: RequestType)

    sealed class RequestType {
        /** Load the next page now. */
        object ImmediateRequest : RequestType()

        /** Reached the end by scrolling; only the last component of the page loads more. */
        object ScrollRequest : RequestType()
    }
}
