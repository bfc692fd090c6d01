/*
 * Posts a load request for a selected channel's route page, optionally carrying a related video as
 * the click context. A channel without a route only logs an error.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.VideoItemContext
import com.veltavo.luna.utils.SingleLiveEvent
import timber.log.Timber

/**
 * This [PageRequester] is used whenever a [Channel] is selected.
 */
internal class ChannelPageRequester(
    private val pageLoadEvents: SingleLiveEvent<PageLoadRequest>,
    private val channel: Channel,
    relatedVideo: Video? = null
) : PageRequester {
    /**
     * Built once when the requester is created; null when no related video was given, leaving the
     * request without a context.
     */
    private val relatedVideoRequest: ItemClick.VideoItemClick? =
        relatedVideo?.let { ItemClick.VideoItemClick(VideoItemContext.fromVideo(it)) }

    override fun requestWith(lastPageRequest: PageLoadRequest, options: (PageLoadRequest) -> Unit) {
        when (val route = channel.route) {
            is NavigationTarget.Valid -> {
                // The new request originates from the page last targeted, and options may adjust
                // it before it is posted.
                val newPageLoadRequest = PageLoadRequest(
                    sourcePage = lastPageRequest.targetPage,
                    targetPage = route.url,
                    pageLoadRequestContext = relatedVideoRequest
                ).also(options)
                pageLoadEvents.value = newPageLoadRequest
            }
            is NavigationTarget.NoRoute -> {
                // No event is posted, so nothing navigates; the exception is only logged.
                Timber.e(
                    Exception(
                        "Channel has no valid route [id: ${channel.id}] - [route: ${channel.route}] "
                    )
                )
            }
        }
    }
}
