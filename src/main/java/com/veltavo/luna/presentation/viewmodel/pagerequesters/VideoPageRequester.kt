/*
 * Posts a page load request when a video is clicked, but only when the video has a valid route.
 * The request goes from the previous request's target page to the route URL. It carries a click
 * context built from the video and the universal id of the video's show. A video with no route
 * only logs an error and posts nothing.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.VideoItemContext
import com.veltavo.luna.utils.SingleLiveEvent
import timber.log.Timber

class VideoPageRequester(private val pageLoadEvent: SingleLiveEvent<PageLoadRequest>, private val video: Video) :
    PageRequester {
    override fun requestWith(lastPageRequest: PageLoadRequest, options: (PageLoadRequest) -> Unit) {
        // NavigationTarget is matched on both of its cases here, and only Valid leads to a posted
        // request.
        when (val route = video.route) {
            is NavigationTarget.Valid -> {
                val sourcePage = lastPageRequest.targetPage
                val targetPage = route.url
                val context = ItemClick.VideoItemClick(VideoItemContext.fromVideo(video))
                // Unlike ShowPageRequester, no route type is set; the caller's options (a video
                // opens the player page) apply before the request is posted.
                pageLoadEvent.value = PageLoadRequest(
                    sourcePage = sourcePage,
                    targetPage = targetPage,
                    pageLoadRequestContext = context,
                    universalId = video.show?.universalId.orEmpty()
                ).also(options)
            }
            is NavigationTarget.NoRoute -> {
                // The route is logged alongside the video id so the failing target can be told
                // apart in the error report.
                Timber.e(Exception("Video has no valid route [id: ${video.id}] - [route: $route] "))
            }
        }
    }
}
