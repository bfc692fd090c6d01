/*
 * Lists the route kinds a page load request can be tagged with; ShowPageRequester sets SHOW.
 */
package com.veltavo.luna.templateengine

enum class RouteType {
    SHOW, ALIAS, URL, PLAYLIST_PLAYER
}
