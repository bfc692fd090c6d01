/*
 * Checks the page requesters that turn a clicked collection item into a PageLoadRequest posted on
 * a SingleLiveEvent, using the previous request as the source. ShowPageRequester is expected to
 * build a SHOW request from the show's route, alternate id and universal id. RouteUrlPageRequester
 * is expected to open the link's route, and to post nothing for a link that has no route.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import android.app.Application
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SLink
import com.veltavo.sonicclient.model.SRoute
import com.veltavo.sonicclient.model.SShow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageRequestersTest {

    /**
     * Every request here is made from "/home", which each new request should carry as its
     * sourcePage.
     */
    private val lastRequest = PageLoadRequest(targetPage = "/home")

    @Test
    fun aClickedShowOpensItsRouteAsAShowPageCarryingItsSlug() {
        val events = SingleLiveEvent<PageLoadRequest>()
        // The show's id "s-1" is set but expected in none of the asserted fields. The route URL
        // becomes the target, alternateId the hook parameter, and universalId is carried over.
        val item = CollectionItem.fromCollectionItem(SCollectionItem().apply {
            show = SShow().apply {
                id = "s-1"
                alternateId = "the-show"
                universalId = "u-1"
                routes = listOf(SRoute().apply { url = "/show/the-show" })
            }
        })

        ShowPageRequester(events, item).requestWith(lastRequest)

        val request = events.value!!
        assertEquals("/home", request.sourcePage)
        assertEquals("/show/the-show", request.targetPage)
        assertEquals(RouteType.SHOW, request.pageLoadedHookType)
        // The hook parameter is the alternate id "the-show", not the id "s-1".
        assertEquals(listOf("the-show"), request.pageLoadedHookParams)
        assertEquals("u-1", request.universalId)
        assertEquals(true, request.pageLoadRequestContext is ItemClick.ShowItemClick)
    }

    @Test
    fun aClickedLinkOpensItsFirstRouteAndALinkWithoutRouteOpensNothing() {
        val events = SingleLiveEvent<PageLoadRequest>()
        val linked = CollectionItem.fromCollectionItem(SCollectionItem().apply {
            link = SLink().apply { alias = "l-1"; linkedContentRoutes = listOf(SRoute().apply { url = "/browse" }) }
        })
        RouteUrlPageRequester(events, linked).requestWith(lastRequest)
        assertEquals("/browse", events.value!!.targetPage)
        // A request opened from a link's route is expected to ask for a page refresh.
        assertEquals(true, events.value!!.needsPageRefresh())

        val unrouted = SingleLiveEvent<PageLoadRequest>()
        // The link here has no routes at all, so no request is posted and the event keeps its null
        // value.
        RouteUrlPageRequester(unrouted, CollectionItem.fromCollectionItem(SCollectionItem().apply { link = SLink() }))
            .requestWith(lastRequest)
        assertNull(unrouted.value)
    }
}
