/*
 * Ignores every request and posts nothing; the factory returns it after already switching the main
 * tab.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.luna.templateengine.PageLoadRequest

internal class NoOpPageRequester : PageRequester {
    override fun requestWith(lastPageRequest: PageLoadRequest, options: (PageLoadRequest) -> Unit) {
        Unit
    }
}
