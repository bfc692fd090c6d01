/*
 * Each function wraps a string map in an event type such as PageLoad or PageShown; a loading time
 * is stored with toString, so 1500L becomes "1500".
 */
package com.veltavo.luna.analytics

/**
 * Builds luna's analytics events with the keys the plugins read (routeId, loadingTime, title, alias,
 * navBarType).
 */
object AnalyticsEvents {

    fun createPageLoadedEvent(pageUid: String, routeId: String, loadingTime: Long): PageLoad =
        PageLoad(hashMapOf("pageUid" to pageUid, "routeId" to routeId, "loadingTime" to loadingTime.toString()))

    /**
     * The error event carries an empty map.
     */
    fun createPageErrorEvent(): PageLoadError = PageLoadError(hashMapOf())

    /**
     * Unlike createPageLoadedEvent, this event puts the title where that one puts routeId.
     */
    fun pageLoadEvent(pageId: String, title: String, loadingTime: Long): PageLoad =
        PageLoad(hashMapOf("pageUid" to pageId, "title" to title, "loadingTime" to loadingTime.toString()))

    fun pageViewEvent(routeId: String, loadingTime: Long): PageShown =
        PageShown(hashMapOf("routeId" to routeId, "loadingTime" to loadingTime.toString()))

    /**
     * Copies the filters, so the caller's map is left unchanged; a filter already keyed
     * "loadingTime" is overwritten by the timing.
     */
    fun filterEvent(filters: Map<String, String>, loadingTime: Long): CollectionFilterLoad =
        CollectionFilterLoad(HashMap(filters).apply { put("loadingTime", loadingTime.toString()) })

    fun tabSelectedEvent(routeId: String, loadingTime: Long): TabPageLoad =
        TabPageLoad(hashMapOf("routeId" to routeId, "loadingTime" to loadingTime.toString()))

    /**
     * All five strings are stored under their parameter names.
     */
    fun navBarItemClickEvent(
        id: String,
        title: String,
        alias: String,
        navBarType: String,
        remoteId: String
    ): MenuItemClicked = MenuItemClicked(
        hashMapOf("id" to id, "title" to title, "alias" to alias, "navBarType" to navBarType, "remoteId" to remoteId)
    )
}
