/*
 * Derives analytics fields for a tapped collection item from the item's resolved ParcelableState
 * and the rendering component's segment key and subtitle. A standard hero, whose segment key is
 * "hero" and whose subtitle is the standard style, takes its id, type, access and route from the
 * show's active video rather than from the item. Access and badge checks read the current profile
 * and the badging use case, which Koin resolves lazily on first use. Subclasses combine the
 * protected getters into a payload.
 */
package com.veltavo.tve.eventmanager.mapper

import com.veltavo.android.events.payloads.base.InteractionBasePayload
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.extensions.isLiveOrLiveListing
import com.veltavo.tve.extensions.isPlaybackAllowed
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.ui.components.factories.hero.HeroStyle
import com.veltavo.tve.ui.components.mappers.getContentId
import com.veltavo.tve.ui.components.mappers.getRouteUrl
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType
import org.koin.core.KoinComponent
import org.koin.core.inject

open class BaseEventMapper : KoinComponent {
    /**
     * inject returns a Lazy, so these dependencies are looked up only when a getter below first
     * reads them.
     */
    private val useCaseLazy = inject<CurrentProfileUseCase>()
    private val badgePresenterLazy = inject<BadgingUseCase>()

    private val useCase: CurrentProfileUseCase
        get() = useCaseLazy.value

    private val badgePresenter: BadgingUseCase
        get() = badgePresenterLazy.value

    /**
     * Link items report their link's title. All other items report the item's URL.
     */
    protected open fun getItemLink(item: CollectionItem): String? {
        return if (item.resolveItemType() == ParcelableState.LoadingState) {
            item.link?.title
        } else {
            item.getUrl()
        }
    }

    /**
     * A hero whose subtitle matches the carousel style reports AUTO_CAROUSEL. Any other hero is
     * STATIC_HERO, and every non-hero segment is HORIZONTAL_SCROLL.
     */
    protected open fun getRailType(componentRenderer: ComponentRenderer): InteractionBasePayload.RailType {
        return if (componentRenderer.segmentKey == "hero") {
            when (componentRenderer.subtitle) {
                HeroStyle.CAROUSEL.value -> InteractionBasePayload.RailType.AUTO_CAROUSEL
                else -> InteractionBasePayload.RailType.STATIC_HERO
            }
        } else {
            InteractionBasePayload.RailType.HORIZONTAL_SCROLL
        }
    }

    /**
     * Tabbed containers defer to getTabbedLabel, which uses the position. Unlisted segment keys
     * fall back to a label based on the item's resolved type.
     */
    protected open fun getComponentLabel(
        componentRenderer: ComponentRenderer,
        collectionItem: CollectionItem,
        position: Int
    ): String {
        return when (componentRenderer.segmentKey) {
            "hero" -> ElementType.HEROBUTTON.value
            "tabbed-page" -> ElementType.CHANNELPICKER.value
            "tabbed-content" -> ElementType.EPISODEDETAILS.value
            "playlist" -> ElementType.EPISODEDETAILS.value
            "tabbed-page-tabs-container",
            "tabbed-component" -> getTabbedLabel(componentRenderer, position)
            else -> getItemLabel(collectionItem)
        }
    }

    /**
     * The hero style picks SHOWHERO over HERO. All three tabbed segment keys share TABBEDCONTENT.
     */
    protected open fun getRailStyle(componentRenderer: ComponentRenderer): String {
        return when (componentRenderer.segmentKey) {
            "hero" -> {
                if (componentRenderer.subtitle == HeroStyle.STANDARD.value) {
                    ComponentNames.SHOWHERO.value
                } else {
                    ComponentNames.HERO.value
                }
            }
            "tabbed-page",
            "tabbed-page-tabs-container",
            "tabbed-component" -> ComponentNames.TABBEDCONTENT.value
            "playlist" -> ComponentNames.EPISODELIST.value
            else -> ComponentNames.CONTENTGRID.value
        }
    }

    /**
     * The result is null for item types other than EmptyState and LoadingState, unless the
     * component is a standard hero, which always yields a value.
     */
    protected open fun getAccessType(
        componentRenderer: ComponentRenderer,
        collectionItem: CollectionItem
    ): AccessType? {
        return if (isStandardHero(componentRenderer)) {
            getVideoAccessType(collectionItem.show?.activeVideoForShow)
        } else {
            when (collectionItem.resolveItemType()) {
                is ParcelableState.EmptyState -> {
                    getVideoAccess(collectionItem)
                }
                is ParcelableState.LoadingState -> {
                    getLinkAccessType(collectionItem.link)
                }
                else -> null
            }
        }
    }

    protected open fun getItemSubtitle(
        item: CollectionItem,
        componentRenderer: ComponentRenderer
    ): String? {
        // Only show items outside a standard hero carry the show's universal id as subtitle.
        return if (!isStandardHero(componentRenderer)) {
            when (item.resolveItemType()) {
                ParcelableState.NoneState -> item.show?.universalId
                else -> null
            }
        } else null
    }

    protected open fun getItemTitle(
        item: CollectionItem,
        componentRenderer: ComponentRenderer
    ): String? {
        return if (isStandardHero(componentRenderer)) {
            item.show?.activeVideoForShow?.id
        } else {
            getContentId(item)
        }
    }

    /**
     * For example, an ErrorState item gives "channel", and a LoadingState item whose link points
     * at a Channel also gives "channel".
     */
    protected open fun getItemType(
        item: CollectionItem,
        componentRenderer: ComponentRenderer
    ): String {
        return if (isStandardHero(componentRenderer)) {
            "video"
        } else {
            when (item.resolveItemType()) {
                ParcelableState.ErrorState -> "channel"
                ParcelableState.LoadingState -> {
                    getLinkType(item.link)
                }
                ParcelableState.EmptyState -> getVideoType(item.video)
                ParcelableState.NoneState -> "show"
                else -> "collection"
            }
        }
    }

    protected open fun getRouteSuffix(
        componentRenderer: ComponentRenderer,
        collectionItem: CollectionItem
    ): String {
        // A route that is not NavigationTarget.Valid, or a missing active video, gives an empty
        // string.
        return if (isStandardHero(componentRenderer)) {
            (collectionItem.show?.activeVideoForShow?.route as? NavigationTarget.Valid)?.url ?: ""
        } else {
            getRouteUrl(collectionItem)
        }
    }

    /**
     * Returns "New" only when badging is enabled and either a video item is new or a show item has
     * new episodes. Every other case returns null.
     */
    protected open fun getBadgeText(collectionItem: CollectionItem): String? {
        if (badgePresenter.isEnabled) {
            when (collectionItem.resolveItemType()) {
                is ParcelableState.EmptyState -> {
                    if (collectionItem.video?.isNew == true) {
                        return "New"
                    }
                }
                is ParcelableState.NoneState -> {
                    if (collectionItem.show?.hasNewEpisodes == true) {
                        return "New"
                    }
                }
                else -> Unit
            }
        }
        return null
    }

    /**
     * In a My List tab, position 0 is labelled as a show selection and any later position as an
     * episode selection.
     */
    private fun getTabbedLabel(componentRenderer: ComponentRenderer, position: Int): String {
        return if (isMyList(componentRenderer))
            (if (position == FIRST_POSITION) ElementType.SELECT_SHOW else ElementType.SELECT_EPISODE).value
        else ElementType.TABBED_CONTENT.value
    }

    private fun getItemLabel(item: CollectionItem): String {
        return when (item.resolveItemType()) {
            ParcelableState.LoadingState -> ElementType.LINK.value
            ParcelableState.NoneState -> ElementType.SHOWS.value
            else -> ElementType.EPISODEDETAILS.value
        }
    }

    private fun getVideoType(video: Video?): String = if (video?.isLiveOrLiveListing == true) {
        "channel"
    } else {
        "video"
    }

    private fun getLinkType(link: Link?): String =
        if ((link?.linkedContent is Channel)) {
            "channel"
        } else {
            "link"
        }

    /**
     * With a null video, a signed-in user gets NOT_AUTHORIZED here, whereas getVideoAccessType
     * returns LOCKED for the same case.
     */
    private fun getVideoAccess(item: CollectionItem): AccessType = when {
        item.video?.isPlaybackAllowed() == true -> {
            AccessType.ACCESSIBLE
        }
        useCase.getCurrentProfile().isSignedIn() -> {
            AccessType.NOT_AUTHORIZED
        }
        else -> {
            AccessType.LOCKED
        }
    }

    /**
     * A null link or a non-channel link counts as ACCESSIBLE. A channel reports NOT_AUTHORIZED
     * only when the user is signed in and playbackAllowed is explicitly false. Otherwise it is
     * LOCKED.
     */
    private fun getLinkAccessType(link: Link?) = if (link?.linkedContent is Channel) {
        if ((link?.linkedContent as? Channel)?.playbackAllowed == true) {
            AccessType.ACCESSIBLE
        } else if (useCase.getCurrentProfile().isSignedIn() && (link?.linkedContent as? Channel)?.playbackAllowed == false) {
            AccessType.NOT_AUTHORIZED
        } else AccessType.LOCKED
    } else {
        AccessType.ACCESSIBLE
    }

    /**
     * The order matters. Allowed playback wins first, then a signed-in user without playback gets
     * NOT_AUTHORIZED, and everything else, including a null video, is LOCKED.
     */
    private fun getVideoAccessType(video: Video?): AccessType = when {
        video?.isPlaybackAllowed() == true -> {
            AccessType.ACCESSIBLE
        }
        video?.isLocked() == true -> {
            AccessType.NOT_AUTHORIZED
        }
        else -> {
            AccessType.LOCKED
        }
    }

    private fun Video.isLocked(): Boolean =
        !isPlaybackAllowed() && useCase.getCurrentProfile().isSignedIn()

    /**
     * The match is a substring search on the data source alias. A missing data source or alias
     * counts as not My List.
     */
    private fun isMyList(componentRenderer: ComponentRenderer) =
        componentRenderer.dataSource?.alias?.contains(ComponentNames.MYLIST.value) == true

    private fun isStandardHero(componentRenderer: ComponentRenderer) =
        (componentRenderer.segmentKey == "hero" &&
                componentRenderer.subtitle == HeroStyle.STANDARD.value)

    private companion object {
        private const val FIRST_POSITION = 0
    }
}
