/*
 * Posts a URL-route load request for a selected item's link, using the link's first content URL as
 * the target and the link itself as the click context.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.LinkItemContext
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.utils.SingleLiveEvent
import timber.log.Timber

/**
 * This [PageRequester] is used a fall-back whenever a [CollectionItem] which has a [CollectionItem.link]
 * is selected.
 */
internal class RouteUrlPageRequester(
    private val pageLoadEvents: SingleLiveEvent<PageLoadRequest>,
    private val item: CollectionItem
) : PageRequester {
    override fun requestWith(lastPageRequest: PageLoadRequest, options: (PageLoadRequest) -> Unit) {
        // A missing link and a link without a content URL are logged as different errors; in both
        // cases nothing is posted.
        item.link.let {
            if (it == null) {
                Timber.e(Exception("link is null"))
            } else {
                val routeUrl = it.firstContentUrl
                if (routeUrl == null) {
                    Timber.e(Exception("link.routeUrl is null"))
                } else {
                    // The URL hook type makes PageLoaderFactory build a ComponentPageLoader and
                    // BasicPageLoaderFactory build a UrlPageLoader; options is not applied here.
                    val newPageLoadRequest = PageLoadRequest(
                        sourcePage = lastPageRequest.targetPage,
                        targetPage = routeUrl,
                        pageLoadRequestContext = ItemClick.LinkItemClick(
                            LinkItemContext.mapLinkToContext(it)
                        ),
                        pageLoadedHookType = RouteType.URL
                    )
                    pageLoadEvents.value = newPageLoadRequest
                }
            }
        }
    }
}
