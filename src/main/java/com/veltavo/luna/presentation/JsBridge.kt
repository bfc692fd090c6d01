/*
 * Forwards JavaScript calls from a WebView to a TokenEventHandler, logging each one first; the
 * methods run on whatever thread the WebView uses for bridge calls.
 */
package com.veltavo.luna.presentation

import android.webkit.JavascriptInterface
import timber.log.Timber

class JsBridge(val handler: TokenEventHandler) {

    @JavascriptInterface
    fun onSetTokenRequired(hint: String) {
        Timber.d("onSetTokenRequired")
        handler.onSetTokenRequired()
    }

    @JavascriptInterface
    fun completedWithSuccess(token: String) {
        Timber.d("completedWithSuccess")
        handler.onTokenReceived(token)
    }

    @JavascriptInterface
    fun completedWithError(errorType: String) {
        Timber.d("completedWithError")
        handler.onError(errorType)
    }

    @JavascriptInterface
    fun onRedirect(linkId: String) {
        Timber.d("onRedirect $linkId")
        handler.onRedirect(linkId)
    }
}
