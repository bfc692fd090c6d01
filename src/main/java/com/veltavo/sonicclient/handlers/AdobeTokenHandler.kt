package com.veltavo.sonicclient.handlers

/**
 * Holds the Adobe subject token that selects the SSO playback endpoint.
 */
interface AdobeTokenHandler {
    fun getAdobeToken(): String?
    fun setAdobeToken(token: String?)
}
