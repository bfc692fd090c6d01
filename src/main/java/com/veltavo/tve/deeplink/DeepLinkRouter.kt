/*
 * Reports whether a deeplink route is pending, given whether the token has expired.
 */
package com.veltavo.tve.deeplink

interface DeepLinkRouter {

    fun getStatus(expiredToken: Boolean): DeepLinkStatus
}
