package com.veltavo.luna.templateengine.adapter

/**
 * Callbacks of a page's component adapter to the page that hosts it.
 */
interface PageAdapterListener {
    fun onScrollToTopRequested()
}
