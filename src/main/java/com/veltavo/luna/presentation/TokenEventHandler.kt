/*
 * Callbacks that JsBridge forwards from the WebView's token flow.
 */
package com.veltavo.luna.presentation

interface TokenEventHandler {
    fun onRedirect(linkId: String)
    fun onSetTokenRequired()
    fun onTokenReceived(token: String)
    fun onError(errorType: String)
}
