/*
 * Shape of a resolved deeplink. The shown matchers set canRoute false for fixed pages and true for
 * season and video links.
 */
package com.veltavo.tve.deeplink

interface RouteTarget {
    val url: String
    val name: String
    val canRoute: Boolean
}
