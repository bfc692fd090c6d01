/*
 * Turns deep-link routes and page identifiers into page-open requests on the Luna feature config.
 * Every path ends in openRoute or openRouteOfType, which build a PageLoadRequest with
 * ItemClick.EmptyNavigation, and the typed variant also carries a hook type and hook params.
 * Methods that take a DeepLinkManager clear its stored route after opening, so the same link is
 * not handled again.
 */
package com.veltavo.tve.utils

import com.veltavo.common.isNotNullOrEmpty
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.deeplink.RouteTarget

object DeepLinkNavigator2 {

    fun handleRoute(lunaSDK: LunaInitializer, route: RouteTarget) {
        if (route.canRoute) {
            openRoute(lunaSDK, route.url)
        }
    }

    fun handleDeepLink(lunaSDK: LunaInitializer, deepLinker: DeepLinkManager) {
        // This acts only when the stored route has a non-empty URL, and it clears the route after
        // handleRoute even when canRoute is false.
        if (deepLinker.route?.url.isNotNullOrEmpty()) {
            deepLinker.route?.let {
                handleRoute(lunaSDK, it)
            }
            deepLinker.clearRoute()
        }
    }

    fun openPageOfType(
        lunaSDK: LunaInitializer,
        id: String,
        type: RouteType,
        pageLoadedHookParams: ArrayList<String> = arrayListOf()
    ) {
        openRouteOfType(lunaSDK, id, type, pageLoadedHookParams)
    }

    fun openDeepLinkRoute(lunaSDK: LunaInitializer, id: String, deepLinker: DeepLinkManager) {
        openRoute(lunaSDK, id)
        deepLinker.clearRoute()
    }

    fun showPage(
        lunaSDK: LunaInitializer,
        id: String,
        deepLinker: DeepLinkManager,
        pageLoadedHookParams: ArrayList<String>
    ) {
        openPageOfType(lunaSDK, id, RouteType.SHOW, pageLoadedHookParams)
        deepLinker.clearRoute()
    }

    fun openUrl(lunaSDK: LunaInitializer, id: String, deepLinker: DeepLinkManager) {
        // No hook params are passed here, so the default empty list is used.
        openPageOfType(lunaSDK, id, RouteType.URL)
        deepLinker.clearRoute()
    }

    fun openRoute(lunaSDK: LunaInitializer, route: String) {
        lunaSDK.featureConfig.openPage(
            PageLoadRequest(
                targetPage = route,
                pageLoadRequestContext = ItemClick.EmptyNavigation,
            )
        )
    }

    fun openRouteOfType(
        lunaSDK: LunaInitializer,
        route: String,
        type: RouteType,
        pageLoadedHookParams: ArrayList<String>
    ) {
        // Unlike openRoute, this request names a hook type and params for the page once it loads.
        lunaSDK.featureConfig.openPage(
            PageLoadRequest(
                targetPage = route,
                pageLoadRequestContext = ItemClick.EmptyNavigation,
                pageLoadedHookType = type,
                pageLoadedHookParams = pageLoadedHookParams
            )
        )
    }
}
