/*
 * Lists the page render outcomes: loading, success with counts of empty and non-empty items,
 * failure with its cause, or a request to load another page.
 */
package com.veltavo.luna.templateengine

internal sealed class PageRenderState {

    internal data class PageLoading(val loadingState: LoadingState) : PageRenderState()

    internal data class PageRenderSuccess(val numberOfEmptyItems: Int, val numberOfNonEmptyItems: Int) :
        PageRenderState()

    internal data class PageRenderFailed(val exception: Throwable) : PageRenderState()

    internal data class NewPageLoadRequest(val pageLoadRequest: PageLoadRequest) : PageRenderState()
}
