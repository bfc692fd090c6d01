package com.veltavo.luna.templateengine

/**
 * Receives the page a component asks to open; null asks to reload the current page.
 */
interface PageLoadRequestListener {
    fun onPageLoadRequest(pageLoadRequest: PageLoadRequest?)
}
