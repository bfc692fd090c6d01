/*
 * Turns video player interactions into EventTracker calls: clicks go through trackClick, cast
 * starts through trackVideoPlayer, and redirects through redirectScreen. Cast events are tracked
 * only when the last clicked element in the screen info contains one of four element values, and
 * that element also decides whether playback counts as end card or user initiated. For click
 * events, the end card and learn more elements swap the content id, target screen and target text
 * through the up-next helpers. getItemId and getItemName classify a CollectionItem as video or
 * channel from its resolved state and whether its video is live.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.Video
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.videoplayer.model.VideoPlayerEventPayload
import com.veltavo.tve.extensions.isLiveOrLiveListing
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType

class PlayerEventTriggers(
    private val eventManager: EventTracker
) :
    PlayerEventTrigger {

    /**
     * Worked cases: ENDCARD reports the up-next video's id, route URL and name. LEARNMORE reports
     * a null content id, the given clickThroughUrl and the LEARNMORE value as text. Any other
     * element keeps the given contentId with a null target and empty text.
     */
    override fun triggerPlayerEvent(playerEventModel: PlayerEventModel) {
        val element = playerEventModel.element

        val payload = ClickEventPayload(
            element = element.value,
            targetText = getUpNextTrackingLabel(element, playerEventModel.upNextVideoItem),
            targetScreen = getUpNextClickThroughUrl(
                element,
                playerEventModel.upNextVideoItem,
                playerEventModel.clickThroughUrl
            ),
            locationContainer = ComponentNames.VIDEOPLAYER.value,
            contentId = getUpNextContentId(
                element,
                playerEventModel.upNextVideoItem,
                playerEventModel.contentId
            ),
            contentType = playerEventModel.contentType,
            internalName = playerEventModel.internalName,
            isLearnMore = element == ElementType.LEARNMORE
        )
        eventManager.trackClick(payload)
    }

    /**
     * The variable named screenName actually holds the last clicked element, and a missing one
     * becomes an empty string before the check. Stream type is always VOD here, whereas
     * triggerCastItemEvent derives it from the item.
     */
    override fun triggerCastEvent(itemId: String, castType: CastType) {
        val screenName = eventManager.getScreenInfo().lastClickedElement.orEmpty()
        if (isTrackedPlayerElement(screenName)) {
            val payload = VideoPlayerEventPayload(
                videoId = itemId,
                streamType = StreamType.VOD,
                actionType = VideoPlayerPayload.ActionType.START_CLICK,
                playbackType = screenName.getPlaybackType(),
                castType = castType
            )

            eventManager.trackVideoPlayer(payload)
        }
    }

    /**
     * Always reports position 0 and takes the target from the current screen info. It also asks
     * the tracker to clear saved browse info on back press.
     */
    override fun triggerElementClick(element: ElementType) {
        eventManager.trackClick(
            ClickEventPayload(
                locationPosition = 0,
                element = element.value,
                targetScreen = eventManager.getScreenInfo().targetScreen,
                locationContainer = ComponentNames.VIDEOPLAYER.value,
                clearSavedBrowseInfoOnBackPress = true
            )
        )
    }

    override fun triggerSimpleEvent() {
        eventManager.redirectScreen()
    }

    /**
     * Returns a type label rather than an id: "video" only for an EmptyState item whose video is
     * not live, including when the video is null, and "channel" otherwise. A null item gives null.
     */
    override fun getItemId(collectionItem: CollectionItem?) = collectionItem?.run {
        if (resolveItemType() == ParcelableState.EmptyState && video?.isLiveOrLiveListing != true) {
            "video"
        } else {
            "channel"
        }

    }

    /**
     * For EmptyState items, a live video is named by its channel id, a non-live video by
     * getName(), and a missing video gives null. Every other state uses getName().
     */
    override fun getItemName(collectionItem: CollectionItem): String? =
        if (collectionItem.resolveItemType() == ParcelableState.EmptyState) {
            collectionItem.video?.let {
                if (it.isLiveOrLiveListing) {
                    it.channel?.id
                } else {
                    collectionItem.getName()
                }
            }
        } else collectionItem.getName()


    /**
     * A null item does nothing. The video id and stream type come from getItemName and
     * getStreamType, so both follow the same EmptyState and live rules.
     */
    override fun triggerCastItemEvent(collectionItem: CollectionItem?, castType: CastType) {
        collectionItem?.let {
            val screenName = eventManager.getScreenInfo().lastClickedElement.orEmpty()
            if (isTrackedPlayerElement(screenName)) {
                val payload = VideoPlayerEventPayload(
                    videoId = getItemName(it),
                    streamType = it.getStreamType(),
                    actionType = VideoPlayerPayload.ActionType.START_CLICK,
                    playbackType = screenName.getPlaybackType(),
                    castType = castType
                )

                eventManager.trackVideoPlayer(payload)
            }
        }
    }

    /**
     * The end card reports the up-next video's id, or null when there is none. Learn more reports
     * no content id.
     */
    private fun getUpNextContentId(
        element: ElementType,
        upNextVideoItem: Video?,
        contentId: String?
    ): String? {
        return when {
            isEndCard(element) -> upNextVideoItem?.id
            isLearnMore(element) -> null
            else -> contentId
        }
    }

    /**
     * This uses exact equality, while isTrackedPlayerElement uses contains, so an element that
     * only contains the end card value is tracked as USER_INITIATED.
     */
    private fun String.getPlaybackType(): PlaybackType =
        if (this == ElementType.ENDCARD.value) {
            PlaybackType.END_CARD
        } else {
            PlaybackType.USER_INITIATED
        }

    /**
     * Mirrors getItemName: only a non-live video inside an EmptyState item is VOD.
     */
    private fun CollectionItem.getStreamType(): StreamType =
        if (resolveItemType() == ParcelableState.EmptyState) {
            if (video?.isLiveOrLiveListing == true) {
                StreamType.CHANNEL
            } else {
                StreamType.VOD
            }
        } else {
            StreamType.CHANNEL
        }

    /**
     * Gets click through URL for a video player click event
     *
     * If the element is an endcard & upNextVideoItem is not null then click through url will be
     * the route from upNextVideoItem else it will be null
     *
     * If the elementType is learn more then click through url is clickThroughUrl else it will be null
     * no tracking for other element type
     *
     */
    private fun getUpNextClickThroughUrl(
        element: ElementType,
        upNextVideoItem: Video?,
        clickThroughUrl: String?
    ): String? {
        return when {
            isEndCard(element) -> (upNextVideoItem?.route as? NavigationTarget.Valid)?.url
            isLearnMore(element) -> clickThroughUrl
            else -> null
        }
    }

    /**
     * Never returns null: a missing up-next video and any other element both give an empty label.
     */
    private fun getUpNextTrackingLabel(
        element: ElementType,
        upNextVideoItem: Video?
    ): String = when {
        isEndCard(element) -> upNextVideoItem?.name.orEmpty()
        isLearnMore(element) -> ElementType.LEARNMORE.value
        else -> ""
    }

    private fun isEndCard(element: ElementType) = ElementType.ENDCARD == element

    private fun isLearnMore(element: ElementType) = ElementType.LEARNMORE == element

    /**
     * These are substring checks, so any last-clicked value that contains one of the four element
     * values passes.
     */
    private fun isTrackedPlayerElement(element: String) = when {
        element.contains(ElementType.EPISODEDETAILS.value) -> true
        element.contains(ElementType.ENDCARD.value) -> true
        element.contains(ElementType.HEROBUTTON.value) -> true
        element.contains(ElementType.WATCHBUTTON.value) -> true
        else -> false
    }

}
