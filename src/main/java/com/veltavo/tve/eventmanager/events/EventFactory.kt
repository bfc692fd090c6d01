/*
 * Singleton that builds analytics events from content and user-action data, adding the current
 * login profile where an event needs it. The profile use case is injected lazily through Koin, so
 * Koin must be started before the first builder that reads the profile is called.
 * createMyListEvent is the only builder with branching: it picks one of four MyListEvent variants
 * from the content type and the favorite flag, then delegates to the matching single-variant
 * builder. The other builders only wrap their arguments in the event type.
 */
package com.veltavo.tve.eventmanager.events

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import org.koin.core.KoinComponent
import org.koin.core.inject

@Suppress("LongParameterList", "TooManyFunctions")
object EventFactory : KoinComponent {
    /**
     * Resolved on first access, not when the object loads. Each profile lookup below runs at build
     * time, so an event records the profile that is current when the event is created.
     */
    private val useCase: CurrentProfileUseCase by inject()

    fun createItemAddedEvent(collectionItem: CollectionItem): Event = ItemAddedEvent(
        collectionItem = collectionItem,
        loggedInUser = useCase.getCurrentProfile()
    )

    fun createEpisodeAddedEvent(model: MyListEvent.MyListEventModel): MyListEvent.EpisodeAdded =
        MyListEvent.EpisodeAdded(
            model
        )

    fun createEpisodeRemovedEvent(model: MyListEvent.MyListEventModel): MyListEvent.EpisodeRemoved =
        MyListEvent.EpisodeRemoved(
            model
        )

    fun createMyListEvent(
        favoriteType: ContentType,
        isFavorite: Boolean,
        showID: String?,
        videoID: String?,
        genres: List<TaxonomyNode?>?
    ): MyListEvent? {
        // Stays null for any content type other than shows or videos, so callers must handle a
        // null result.
        var event: MyListEvent? = null
        if (favoriteType == ContentType.ShowsType) {
            val model = MyListEvent.MyListEventModel(
                showID = showID,
                genre = genres?.map { it?.name }
            )
            // true yields the removed event and false the added one; for example, ShowsType with
            // isFavorite = true gives ShowRemoved carrying showID and the genre names.
            event = when (isFavorite) {
                true -> createShowRemovedEvent(model)
                else -> createShowAddedEvent(model)
            }
        } else if (favoriteType == ContentType.VideosType) {
            // Video events carry the video id as well as the show id. Null genre nodes become null
            // names here, and the event's Braze payload filters them out later.
            val model = MyListEvent.MyListEventModel(
                videoID = videoID,
                showID = showID,
                genre = genres?.map { it?.name }
            )
            event = when (isFavorite) {
                true -> createEpisodeRemovedEvent(model)
                else -> createEpisodeAddedEvent(model)
            }
        }
        return event
    }

    fun createShowAddedEvent(model: MyListEvent.MyListEventModel): MyListEvent.ShowAdded = MyListEvent.ShowAdded(
        model
    )

    fun createShowRemovedEvent(model: MyListEvent.MyListEventModel): MyListEvent.ShowRemoved =
        MyListEvent.ShowRemoved(
            model
        )

    /**
     * Unlike the genre click, this captures the current profile, so the network visit event can
     * carry the user's auth state.
     */
    fun createNetworkClickedEvent(networkName: String): NavigationEvent.ClickEvent.ClickedOnNetwork =
        NavigationEvent.ClickEvent.ClickedOnNetwork(
            networkName = networkName,
            userLoggedIn = useCase.getCurrentProfile()
        )

    fun createGenreClickedEvent(collectionItem: CollectionItem): NavigationEvent.ClickEvent.ClickedOnGenre =
        NavigationEvent.ClickEvent.ClickedOnGenre(
            collectionItem = collectionItem
        )

    /**
     * Builds a UserCompletedAVideo with the current profile.
     */
    fun createVideoCompletedEvent(collectionItem: CollectionItem): UserCompletedAVideo =
        UserCompletedAVideo(
            collectionItem,
            userLoginState = useCase.getCurrentProfile()
        )

    fun createMvpdSelectedEvent(mvpdName: String): UserForceLoggedOut =
        UserForceLoggedOut(
            mvpd = mvpdName
        )

    fun createMvpdDeselectedEvent(mvpdName: String): UserLoggedIn = UserLoggedIn(
        mvpd = mvpdName
    )

    fun createSearchEvent(searchQuery: String): SearchEvent = SearchEvent(
        searchQuery = searchQuery
    )

    fun createShowPageVisitedEvent(showID: String): NavigationEvent.PageVisitEvent.PageVisited =
        NavigationEvent.PageVisitEvent.PageVisited(
            showId = showID
        )

    fun createCollectionItemEvent(collectionItem: CollectionItem): UserWatchedVideo = UserWatchedVideo(
        collectionItem = collectionItem,
        userLoginState = useCase.getCurrentProfile()
    )

    fun createCollectionItemViewedEvent(collectionItem: CollectionItem): CollectionItemViewedEvent =
        CollectionItemViewedEvent(
            collectionItem
        )
}
