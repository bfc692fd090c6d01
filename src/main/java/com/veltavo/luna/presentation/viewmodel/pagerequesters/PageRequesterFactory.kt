/*
 * Decides what selecting an item does and builds the matching requester, and every requester posts
 * to the one pageLoadEvents stream this factory owns. A CollectionItem in a playlist component
 * opens the playlist player. Otherwise the item's resolved state picks the path: a LoadingState
 * item whose route matches a main navigation tab switches to that tab immediately instead of
 * loading a page. Remaining states fall back through taxonomy, channel and video rules, and
 * anything unmatched throws UnsupportedOperationException. opensPlayer and isNavigable read the
 * same resolved state without creating requesters.
 */
package com.veltavo.luna.presentation.viewmodel.pagerequesters

import com.veltavo.common.isNotNull
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.ParcelableState.EmptyState
import com.veltavo.luna.data.models.ParcelableState.ErrorState
import com.veltavo.luna.data.models.ParcelableState.LoadingState
import com.veltavo.luna.data.models.ParcelableState.NoneState
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.domain.models.RemoteNavBarItem
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.features.MainNavigationTabSwitchParams
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.luna.utils.isNotNullOrEmpty

/**
 * A Factory for creating a [PageRequester] for a selected item.
 */
internal class PageRequesterFactory(
    private val navigationFeature: MainNavigationFeature
) {
    /**
     * Shared by every requester created here, so observers of this one event see all page load
     * requests they post.
     */
    val pageLoadEvents = SingleLiveEvent<PageLoadRequest>()

    private fun unsupportedItemError(item: Any) =
        UnsupportedOperationException("$item selected not supported.")

    private fun navigateToItem(matchingNavItemIndex: Int) {
        navigationFeature.switchMainTab(MainNavigationTabSwitchParams(matchingNavItemIndex, true))
    }

    /**
     * Returns the index of the first navigation page whose destinationPageUrl equals the item's
     * first valid route URL, or -1. For example, pages with URLs "/home" and "/films" and an item
     * routed to "/films" give 1. Pages that are not RemoteNavBarItem have a null URL and never
     * match.
     */
    private fun indexOfMatchingNavItem(item: CollectionItem): Int {
        navigationFeature.navigationPages.forEachIndexed { index, page ->
            val pageUrl = (page as? RemoteNavBarItem)?.destinationPageUrl
            val itemUrl = item.link?.linkedContentRoutes
                ?.filterIsInstance<NavigationTarget.Valid>()
                ?.firstOrNull()
                ?.url

            // An item without a valid route matches no page.
            if (itemUrl != null && pageUrl == itemUrl) {
                return index
            }
        }
        return -1
    }

    /**
     * Rules are tried in order and the first match wins. So an EmptyState item whose video is
     * available and has a channel opens that channel with the video as context, rather than the
     * video page. Each !! relies on the matched state implying that field is set; otherwise it
     * throws NullPointerException.
     */
    private fun createFallbackRequester(item: CollectionItem) =
        when {
            // A taxonomy node with a non-empty pageUrl takes precedence over every state check.
            item.taxonomyNode?.pageUrl.isNotNullOrEmpty() -> TaxonomyPageRequester(
                pageLoadEvents,
                item.taxonomyNode!!
            )
            item.resolveItemType() == ErrorState -> ChannelPageRequester(
                pageLoadEvents,
                item.channel!!
            )
            item.video?.isAvailable == true &&
                item.video?.channel.isNotNull() -> ChannelPageRequester(
                pageLoadEvents,
                item.video?.channel!!,
                item.video
            )
            item.resolveItemType() == EmptyState -> VideoPageRequester(
                pageLoadEvents,
                item.video!!
            )

            else -> throw unsupportedItemError(item)
        }

    /**
     * Creates a page requester for the given item.
     */
    @Throws(UnsupportedOperationException::class)
    fun createForItem(component: BaseTemplate, item: Any) =
        when (item) {
            is CollectionItem -> createComponentRequester(component, item)
            is Video -> VideoPageRequester(pageLoadEvents, item)
            else -> throw unsupportedItemError(item)
        }

    /**
     * Any item inside a component whose id is "playlist" goes to the playlist player, whatever its
     * own state.
     */
    private fun createComponentRequester(component: BaseTemplate, item: CollectionItem): PageRequester =
        when {
            component.componentId == "playlist" -> PlaylistPageRequester(
                pageLoadEvents, component, item
            )
            else -> createRequester(item)
        }

    /**
     * Creates a requester for the given [CollectionItem] from a component.
     */
    private fun createRequester(item: CollectionItem): PageRequester =
        when (item.resolveItemType()) {
            is LoadingState -> {
                // The tab switch happens here, while the requester is being created, not when
                // requestWith is called; the returned no-op requester then posts nothing.
                val matchingNavItemIndex = indexOfMatchingNavItem(item)
                if (matchingNavItemIndex >= 0) {
                    navigateToItem(matchingNavItemIndex)
                    NoOpPageRequester()
                } else {
                    // Without a matching tab, the item's link is loaded as a URL route.
                    RouteUrlPageRequester(pageLoadEvents, item)
                }
            }
            is NoneState -> ShowPageRequester(pageLoadEvents, item)
            else -> createFallbackRequester(item)
        }

    /**
     * Whether the item's requester opens the player: a video or a channel.
     */
    fun opensPlayer(item: CollectionItem): Boolean = item.resolveItemType().let { it == EmptyState || it == ErrorState }

    /**
     * Check that the [CollectionItem] can be navigated to.
     */
    fun isNavigable(item: CollectionItem): Boolean {
        // LoadingState and any other state are never navigable here. For the three handled states,
        // the matching field must be non-null or !! throws.
        return when (item.resolveItemType()) {
            ErrorState -> navigationFeature.navigationHost.isChannelNavigable(item.channel!!)
            NoneState -> navigationFeature.navigationHost.isShowNavigable(item.show!!)
            EmptyState -> navigationFeature.navigationHost.isVideoNavigable(item.video!!)
            else -> false
        }
    }
}
