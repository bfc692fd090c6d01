/*
 * Sealed set of analytics event names, each object carrying the literal string that AnalyticsEvent
 * subclasses pass as their event tag; PageLoad and PageShown share page-load.
 */
package com.veltavo.luna.analytics

sealed class AnalyticsTag(val eventTag: String) {

    object PageLoadTag : AnalyticsTag("page-load")
    object PageLoadErrorTag : AnalyticsTag("page-load-error")
    object TabPageLoadTag : AnalyticsTag("tab-page-load")
    object NavBarItemClickTag : AnalyticsTag("nav-bar-item-click")
    object CollectionFilterLoadTag : AnalyticsTag("collection-filter-load")
    object PageRefreshTag : AnalyticsTag("page-refresh")
    object PiPEnterTag : AnalyticsTag("PiPEnter")
    object PiPExitTag : AnalyticsTag("PiPExit")
}
