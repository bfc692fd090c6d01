/*
 * Builds one ImpressionEventPayload per visible rail item, hero, carousel slide or link and passes
 * it to EventTracker.trackImpression. Each public trigger runs inside the UI model with run, so
 * bare names such as id, title and parentIndex resolve on that model, and then fills the payload
 * from a shared set of private helpers. buildTargetKey turns a route URL into a deep link through
 * ScreenNameManager, toAccessType asks the current profile whether the user is signed in, and
 * getNewBadgeText asks BadgingUseCase whether badges are on. The class keeps no state of its own
 * beyond its three injected collaborators. Video list items are the only case that checks the
 * current screen and can be dropped without tracking.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.base.InteractionBasePayload
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.common.managers.ScreenNameManager
import com.veltavo.tve.eventtracker.impression.model.ImpressionEventPayload
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.ui.components.models.HeroContentItemModel
import com.veltavo.tve.ui.components.models.HeroModel
import com.veltavo.tve.ui.components.models.HeroNetworkHubModel
import com.veltavo.tve.ui.components.models.ListLinkModel
import com.veltavo.tve.ui.components.models.ListShowModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ComponentNames

/**
 * The injected use cases are read on every call rather than cached, so a change in sign-in or
 * badging state shows up in the next impression.
 */
class ComponentImpressionTriggers(
    private val eventManager: EventTracker,
    private val getUserLoginStateUseCase: CurrentProfileUseCase,
    private val badgingUseCase: BadgingUseCase
) : ImpressionEventTrigger {
    /**
     * Show rail items always report content type "show" and a null access type, and universalId is
     * passed straight through. The target is the item URL with its first slash removed and then
     * turned into a deep link, so "/shows/abc" becomes the deep link for "shows/abc".
     */
    override fun triggerListShowImpression(
        listItem: ListShowModel,
        isHorizontalList: Boolean,
    ) {
        listItem.run {
            val payload = ImpressionEventPayload(
                contentId = id,
                locationPosition = parentIndex,
                locationContainer = ComponentNames.CONTENTGRID.value,
                targetText = title,
                targetScreen = buildTargetKey("show", url.orEmpty(), title),
                railType = toRailType(isHorizontalList),
                universalId = universalId,
                collectionId = collectionId,
                contentType = "show",
                accessType = null,
                internalName = internalName,
                network = network,
                isPersonalized = isPersonalized,
                parentCollectionId = parentCollectionId.orEmpty(),
                linkBadge = getNewBadgeText(isNew)
            )
            eventManager.trackImpression(payload)
        }
    }

    /**
     * Static hero impressions have no position, are always accessible and never personalized, and
     * give no badge argument.
     */
    override fun triggerHeroImpression(heroModel: HeroNetworkHubModel) {
        heroModel.run {
            // Read once because the same value drives the target key, the universalId filter and
            // the reported content type. A "collection" hero targets the show source plus its
            // title instead of its URL.
            val contentType = heroModel.contentType

            val payload = ImpressionEventPayload(
                contentId = heroModel.id,
                locationPosition = null,
                locationContainer = ComponentNames.HERO.value,
                targetText = heroModel.title.orEmpty(),
                targetScreen = buildTargetKey(
                    contentType,
                    heroModel.url,
                    heroModel.title.orEmpty()
                ),
                railType = InteractionBasePayload.RailType.STATIC_HERO,
                universalId = getUniversalIdForShow(contentType, heroModel.universalId),
                collectionId = heroModel.collectionId,
                contentType = contentType,
                accessType = AccessType.ACCESSIBLE,
                internalName = heroModel.internalName,
                network = heroModel.network,
                isPersonalized = false,
                parentCollectionId = heroModel.parentCollectionId.orEmpty()
            )
            eventManager.trackImpression(payload)
        }
    }

    /**
     * No universalId is passed for video items.
     */
    override fun triggerListVideoImpression(
        listItem: ListVideoModel,
        isHorizontalList: Boolean,
    ) {
        listItem.run {
            // Returns without tracking while the current screen name is the sign-in success
            // screen.
            if (isNotSignInSuccess()) {
                val payload = ImpressionEventPayload(
                    contentId = getVideoContentId(listItem),
                    locationPosition = parentIndex,
                    locationContainer = ComponentNames.CONTENTGRID.value,
                    targetText = title,
                    targetScreen = buildTargetKey(
                        getContentType(listItem),
                        getVideoTargetScreen(listItem),
                        title
                    ),
                    railType = toRailType(isHorizontalList),
                    collectionId = collectionId,
                    contentType = getContentType(listItem),
                    accessType = toAccessType(isPlayable),
                    network = network,
                    internalName = internalName,
                    isPersonalized = isPersonalized,
                    parentCollectionId = parentCollectionId.orEmpty(),
                    linkBadge = getNewBadgeText(isNew)
                )

                eventManager.trackImpression(payload)
            }
        }
    }

    /**
     * Unlike triggerLinkImpression, access follows playbackAllowed and the network hub flag is
     * forwarded. Inside a network hub, the link title is reported as the network. The link title
     * is used as the target text and falls back to title when it is null.
     */
    override fun triggerListPlayListImpression(
        playListItem: ListLinkModel,
        isFromNetworkHub: Boolean,
    ) {
        playListItem.run {
            val payload = ImpressionEventPayload(
                contentId = id,
                locationPosition = parentIndex,
                locationContainer = ComponentNames.CONTENTGRID.value,
                targetText = linkTitle ?: title,
                targetScreen = buildTargetKey(
                    "link",
                    url ?: "",
                    linkTitle ?: title
                ),
                collectionId = collectionId,
                contentType = "link",
                accessType = toAccessType(playbackAllowed),
                isPersonalized = isPersonalized,
                internalName = internalName,
                isFromNetworkHub = isFromNetworkHub,
                network = if (isFromNetworkHub) linkTitle else network,
                parentCollectionId = parentCollectionId.orEmpty(),
            )

            eventManager.trackImpression(payload)
        }
    }

    /**
     * Reads its fields from the hero's show, but builds the target from the attached video's
     * route. When there is no video, or the route is not NavigationTarget.Valid, an empty path
     * goes into buildTargetKey.
     */
    override fun triggerHeroContentImpression(heroContentModel: HeroContentItemModel) {
        heroContentModel.show.run {
            val route = heroContentModel.video?.let { it.route as? NavigationTarget.Valid }
            val payload = ImpressionEventPayload(
                contentId = id,
                locationPosition = null,
                locationContainer = ComponentNames.SHOWHERO.value,
                targetText = name.orEmpty(),
                targetScreen = buildTargetKey("show", route?.url.orEmpty(), name.orEmpty()),
                railType = InteractionBasePayload.RailType.STATIC_HERO,
                universalId = universalId.orEmpty(),
                collectionId = heroContentModel.collectionId,
                contentType = "show",
                internalName = heroContentModel.internalName,
                isPersonalized = heroContentModel.isPersonalized,
                parentCollectionId = heroContentModel.parentCollectionId.orEmpty(),
                network = primaryChannel?.channelCode,
                linkBadge = getNewBadgeText(hasNewEpisodes)
            )

            eventManager.trackImpression(payload)
        }
    }

    /**
     * A non-empty channelId takes the place of id as contentId. The caller's carousel index
     * becomes the position.
     */
    override fun triggerHeroItemImpression(heroItem: HeroModel, index: Int) {
        heroItem.run {
            val contentType = heroItem.contentType

            val payload = ImpressionEventPayload(
                contentId = if (channelId.isEmpty()) id else channelId,
                locationPosition = index,
                locationContainer = ComponentNames.HEROCAROUSEL.value,
                targetText = heroItem.title.orEmpty(),
                targetScreen = buildTargetKey(
                    contentType,
                    heroItem.routeUrl,
                    heroItem.title.orEmpty()
                ),
                railType = InteractionBasePayload.RailType.AUTO_CAROUSEL,
                universalId = getUniversalIdForShow(contentType, heroItem.universalId),
                collectionId = heroItem.collectionId,
                accessType = heroItem.accessType,
                contentType = contentType,
                internalName = heroItem.internalName,
                network = heroItem.network,
                isPersonalized = false,
                parentCollectionId = heroItem.parentCollectionId.orEmpty(),
                linkBadge = getNewBadgeText(isNew)
            )

            eventManager.trackImpression(payload)
        }
    }

    /**
     * Access is always reported as accessible, whatever the playback state.
     */
    override fun triggerLinkImpression(item: ListLinkModel) {
        // Reports the model's own network and never sets isFromNetworkHub, which is where it
        // differs from triggerListPlayListImpression.
        item.run {
            val payload = ImpressionEventPayload(
                contentId = id,
                locationPosition = parentIndex,
                locationContainer = ComponentNames.CONTENTGRID.value,
                targetText = linkTitle ?: title,
                targetScreen = buildTargetKey("link", url ?: "", linkTitle ?: title),
                collectionId = collectionId,
                contentType = "link",
                accessType = AccessType.ACCESSIBLE,
                isPersonalized = isPersonalized,
                internalName = internalName,
                network = network,
                parentCollectionId = parentCollectionId.orEmpty(),
            )
            eventManager.trackImpression(payload)
        }
    }

    /**
     * Playable content is ACCESSIBLE without a profile lookup. Otherwise a signed-in profile gets
     * NOT_AUTHORIZED and a signed-out one gets LOCKED.
     */
    private fun toAccessType(playbackAllowed: Boolean): AccessType =
        if (playbackAllowed) AccessType.ACCESSIBLE
        else if (getUserLoginStateUseCase.getCurrentProfile().isSignedIn()) AccessType.NOT_AUTHORIZED else AccessType.LOCKED


    /**
     * Both conditions are needed: an item flagged new gets no badge text while badging is
     * disabled.
     */
    private fun getNewBadgeText(isNew: Boolean): String? {
        return if (badgingUseCase.isBadgingEnabled() && isNew) {
            "New"
        } else {
            null
        }
    }

    /**
     * Items scheduled now are identified by their channel, and a missing channel gives an empty id
     * rather than null.
     */
    private fun getVideoContentId(item: ListVideoModel): String {
        return if (item.isScheduledNow) {
            item.channel?.id.orEmpty()
        } else {
            item.id
        }
    }

    /**
     * Uses the same three flags as getVideoTargetScreen. Changing one without the other would pair
     * a "channel" type with a video URL.
     */
    private fun getContentType(item: ListVideoModel): String =
        if (item.isListing || item.isLive || item.isScheduledNow) {
            "channel"
        } else {
            "video"
        }

    /**
     * Vertical lists report no rail type at all rather than a separate value.
     */
    private fun toRailType(isHorizontalList: Boolean) =
        if (isHorizontalList) InteractionBasePayload.RailType.HORIZONTAL_SCROLL else null

    private fun getVideoTargetScreen(
        item: ListVideoModel
    ): String = if (item.isListing || item.isLive || item.isScheduledNow) {
        (item.channel?.route as? NavigationTarget.Valid)?.url.orEmpty()
    } else {
        item.url ?: ""
    }

    /**
     * For "collection" the route is ignored, so targetText "Drama" gives the show source value
     * plus "/Drama". Otherwise replaceFirst removes the first slash wherever it occurs, so
     * "/movies/x" becomes "movies/x". Either string is then passed to
     * ScreenNameManager.buildDeepLink.
     */
    private fun buildTargetKey(
        contentType: String?,
        targetScreen: String,
        targetText: String
    ): String = if (contentType == "collection") {
        "${CmpSource.SHOW.value}/$targetText"
    } else {
        targetScreen.replaceFirst("/", "")
    }.let {
        ScreenNameManager.buildDeepLink(it)
    }


    /**
     * Only "show" content keeps its universal id. Any other type, including null, reports null.
     */
    private fun getUniversalIdForShow(contentType: String?, universalId: String?): String? =
        if (contentType == "show") {
            universalId
        } else {
            null
        }

    // Video impressions are skipped while the sign-in success screen is the current screen
    private fun isNotSignInSuccess() =
        eventManager.getScreenInfo().screenName != CmpSource.SIGNINSUCCESS.value

}
