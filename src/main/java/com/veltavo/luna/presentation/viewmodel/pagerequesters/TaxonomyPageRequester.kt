/*
 * Posts a page load request for a clicked taxonomy node. The request goes from the previous
 * request's target page to the node's page URL, with the node's name as its click context.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.TaxonomyItemContext
import com.veltavo.luna.utils.SingleLiveEvent

class TaxonomyPageRequester(
    private val pageLoadEvent: SingleLiveEvent<PageLoadRequest>,
    private val taxonomyNode: TaxonomyNode
) : PageRequester {

    override fun requestWith(lastPageRequest: PageLoadRequest, options: (PageLoadRequest) -> Unit) {
        // No route type, hook parameters or universal id are passed, so those keep
        // PageLoadRequest's defaults.
        pageLoadEvent.value = PageLoadRequest(
            sourcePage = lastPageRequest.targetPage,
            targetPage = taxonomyNode.pageUrl,
            pageLoadRequestContext = ItemClick.TaxonomyItemClick(TaxonomyItemContext(taxonomyNode.name))
        )
    }
}
