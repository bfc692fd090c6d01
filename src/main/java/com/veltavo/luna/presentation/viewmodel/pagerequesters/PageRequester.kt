/*
 * Implementations take the last request as origin; options lets callers adjust the new request and
 * defaults to a no-op.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.luna.templateengine.PageLoadRequest

interface PageRequester {
    fun requestWith(lastPageRequest: PageLoadRequest, options: (PageLoadRequest) -> Unit = {})
}
