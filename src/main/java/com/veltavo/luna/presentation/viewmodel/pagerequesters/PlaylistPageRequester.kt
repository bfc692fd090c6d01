/*
 * Opens the playlist player for a selected playlist item by storing the selection and posting a
 * PLAYLIST_PLAYER request, which PageLoaderFactory serves with an OptionalPageLoader.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.PlaylistPlayerStore
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.utils.SingleLiveEvent
import timber.log.Timber

internal class PlaylistPageRequester(
    private val pageLoadEvents: SingleLiveEvent<PageLoadRequest>,
    private val lunaComponent: BaseTemplate,
    private val item: CollectionItem
) : PageRequester {
    override fun requestWith(lastPageRequest: PageLoadRequest, options: (PageLoadRequest) -> Unit) {
        // The video id identifies the selection; an item without a video or id only logs an error
        // and posts nothing.
        val requestUrl = item.video?.id
        if (requestUrl != null) {
            val pageLoadHook = RouteType.PLAYLIST_PLAYER

            val playlistStore = PlaylistPlayerStore.storeSelection(requestUrl, lunaComponent)
            val finalStore = arrayListOf<String>()
            // The single string returned by storeSelection becomes the only hook parameter the
            // loader receives.
            finalStore.add(playlistStore)

            // The target is the fixed playlist-player page, no source page is set, and options is
            // not applied.
            val newPageLoadRequest = PageLoadRequest(
                targetPage = "playlist-player",
                pageLoadRequestContext = ItemClick.EmptyItemClick,
                pageLoadedHookType = pageLoadHook,
                pageLoadedHookParams = finalStore
            )
            pageLoadEvents.value = newPageLoadRequest
        } else {
            Timber.e(Exception("Selected playlist item is invalid"))
        }
    }
}
