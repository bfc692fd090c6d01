/*
 * Front for content use cases: video, collection, link, channel and show lookups, favorites,
 * continue-watching removal, search and item updates. Each method forwards to one use case, and
 * Sonic video models are turned into Video on the way out where needed. The feature initializes
 * itself with Unit at construction, so callers never pass a config. A replaceable contentStore
 * starts out as an ErrorViewFactory.
 */
package com.veltavo.luna.features

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.Collection2
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.domain.usecases.ChannelUseCase
import com.veltavo.luna.domain.usecases.CollectionUseCase
import com.veltavo.luna.domain.usecases.DeletionUseCase
import com.veltavo.luna.domain.usecases.FilteredPageUseCase
import com.veltavo.luna.domain.usecases.ItemUpdateModel
import com.veltavo.luna.domain.usecases.ItemUpdateUseCase
import com.veltavo.luna.domain.usecases.ShowUseCase
import com.veltavo.luna.domain.usecases.SonicLinkUseCase
import com.veltavo.luna.domain.usecases.SonicRepositoryHolder
import com.veltavo.luna.domain.usecases.SonicRepositoryHolderUseCase
import com.veltavo.luna.domain.usecases.SonicRepositoryUseCase
import com.veltavo.luna.domain.usecases.TemplateConfigUseCase
import com.veltavo.luna.domain.usecases.VideoListUseCase
import com.veltavo.luna.domain.usecases.VideoSearchUseCase
import com.veltavo.luna.domain.usecases.VideoUseCase
import com.veltavo.luna.domain.usecases.favorites.AddFavoriteUseCase
import com.veltavo.luna.domain.usecases.favorites.FavoritesRepositoryHolder
import com.veltavo.luna.domain.usecases.favorites.RemoveFavoriteUseCase
import com.veltavo.luna.domain.usecases.language.UserLanguageRepositoryHolder
import com.veltavo.luna.domain.usecases.user.GetUserEntitlementsUseCase
import com.veltavo.luna.domain.usecases.user.GetVideoByShowAltIdUseCase
import com.veltavo.luna.features.content.ContentStore
import com.veltavo.luna.features.content.ErrorViewFactory
import com.veltavo.sonicclient.model.SVideo
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.Completable

class ContentFeature(
    private val getCollectionUseCase: CollectionUseCase,
    private val searchVideosUseCase: VideoSearchUseCase,
    private val searchShowsUseCase: SonicRepositoryHolderUseCase,
    private val getSupportedLanguagesUseCase: UserLanguageRepositoryHolder,
    private val addFavoriteUseCase: AddFavoriteUseCase,
    private val getFavoritesUseCase: FavoritesRepositoryHolder,
    private val removeFavoritesUseCase: RemoveFavoriteUseCase,
    private val getNextVideosUseCase: VideoListUseCase,
    private val updateItemsUseCase: ItemUpdateUseCase,
    private val getShowUseCase: ShowUseCase,
    private val getVideoUseCase: VideoUseCase,
    private val getChannelUseCase: ChannelUseCase,
    private val getFirstVideoForShowUseCase: GetUserEntitlementsUseCase,
    private val getShowRouteUrlUseCase: SonicRepositoryHolder,
    private val getLinkUseCase: SonicLinkUseCase,
    private val getPageFromUrlUseCase: FilteredPageUseCase,
    private val getActiveVideoForShowUseCase: GetVideoByShowAltIdUseCase,
    private val getPageRefreshStrategyUseCase: TemplateConfigUseCase,
    private val contentRestrictionLevelsUseCase: SonicRepositoryUseCase,
    private val removeFromContinueWatchingUseCase: DeletionUseCase
) : BaseFeature<Unit>()  {

    /**
     * Mutable so another ContentStore can be assigned after construction; until then the
     * ErrorViewFactory instance is used.
     */
    var contentStore: ContentStore = ErrorViewFactory()

    /**
     * Runs initialize at construction, so any later initialize call on this feature fails the
     * already-initialized check.
     */
    init {
        initialize(Unit)
    }

    fun getVideoByAlternativeIds(
            showAlternativeId: String,
            videoAlternativeId: String
        ): Single<Video> {
        // The use case yields Sonic video data; mapping inside the Single keeps the conversion
        // lazy until subscription.
        return getVideoUseCase.getVideoByAlternativeIds(
            showAlternativeId,
            videoAlternativeId
        ).map { Video.fromSonicVideo(it) }
    }

    fun getVideoById(videoId: String): Flowable<Video> {
        // Each emission of the Flowable is converted separately, so later updates to the same
        // video also arrive as Video.
        return getVideoUseCase.getVideo(videoId)
            .map { Video.fromSonicVideo(it) }
    }

    fun getCollectionByAlias(alias: String): Flowable<Collection2> {
        return getCollectionUseCase.getCollection(alias)
    }

    fun getNextVideos(videoId: String, collectionId: String?): Single<List<Video>> {
        return getNextVideosUseCase.getVideos(videoId, collectionId)
    }

    fun getLinkByAlias(alias: String): Single<Link> {
        // If Link.fromLink returns null, the !! throws a NullPointerException inside map, and the
        // Single delivers it as an error rather than a value.
        return getLinkUseCase.getLink(alias)
            .map { Link.fromLink(it)!! }
    }

    fun getChannel(channelId: String): Flowable<Channel> {
        return getChannelUseCase.getChannel(channelId)
    }

    fun addFavorite(favoriteType: ContentType, id: String): Completable {
        return addFavoriteUseCase.addFavorite(favoriteType, id)
    }

    fun removeFavorite(favoriteType: ContentType, id: String): Completable {
        return removeFavoritesUseCase.removeFavorite(favoriteType, id)
    }

    fun removeFromContinueWatching(url: String): Completable {
        return removeFromContinueWatchingUseCase.deleteItem(url)
    }


    /**
     * Each emitted list is flattened into single videos, converted, then gathered by toList, which
     * waits for the source to complete and emits one list; two emissions of 2 and 3 videos yield a
     * single Flowable item of 5, and a source that never completes emits nothing.
     */
    fun searchVideos(
        query: String, sortList: List<String>, filters: Map<String, String>
    ): Flowable<List<Video>> = searchVideosUseCase.searchVideos(query, sortList, filters)
        .flatMapIterable(List<SVideo>::asIterable)
        .map { video -> Video.fromSonicVideo(video) }
        .toList()
        .toFlowable()

    fun getShowDetails(showId: String): Single<Show> {
        return getShowUseCase.getShow(showId)
    }

    /**
     * The vararg array is copied into a List; calling with no arguments publishes an empty list.
     */
    fun updateItems(vararg itemUpdateModel: ItemUpdateModel) {
        updateItemsUseCase.publishUpdates(itemUpdateModel.toList())
    }
}
