/*
 * Turns a click on a collection item's show into a page load request posted on a single-fire
 * event. requestWith reads the show's route. A valid route yields a request from the previous
 * request's target page to the route URL. That request is tagged as a show route, with the show
 * slug as its hook parameter and the show's universal id. A NoRoute target, a missing show or a
 * missing route only logs an error and posts nothing.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.templateengine.ShowItemContext
import com.veltavo.luna.utils.SingleLiveEvent
import timber.log.Timber

class ShowPageRequester(private val pageLoadEvent: SingleLiveEvent<PageLoadRequest>, private val item: CollectionItem) :
    PageRequester {
    override fun requestWith(lastPageRequest: PageLoadRequest, options: (PageLoadRequest) -> Unit) {
        val show = item.show
        // The safe call and the elvis at the end catch both a null show and a null route, since
        // the when itself always yields Unit, which is not null.
        show?.route?.let { route ->
            when (route) {
                is NavigationTarget.Valid -> {
                    val targetPage = route.url
                    val context = ItemClick.ShowItemClick(
                        ShowItemContext()
                    )
                    // A null show slug becomes an empty string, so the hook parameter list always
                    // holds exactly one entry.
                    val contentFilters = arrayListOf(item.getShowSlug().orEmpty())
                    // The previous request's target page becomes this request's source page, so
                    // the new page chains from where the click happened.
                    val pageLoadRequest = PageLoadRequest(
                        lastPageRequest.targetPage,
                        targetPage,
                        context,
                        RouteType.SHOW,
                        pageLoadedHookParams = contentFilters,
                        universalId = show.universalId
                    )
                    // options runs before the value is set, so observers only receive the request
                    // after the callback has had it.
                    options(pageLoadRequest)
                    pageLoadEvent.value = pageLoadRequest
                }
                is NavigationTarget.NoRoute -> {
                    Timber.e(Exception("Show has no valid route [id: ${show.id}] - [route: $route] "))
                }
            }
        } ?: Timber.e(Exception("Show has no route [id: ${show?.id}]"))
    }
}
