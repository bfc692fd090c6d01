/*
 * Wraps the Luna SDK's content feature, passing most calls straight through as Rx streams, and
 * caches one explore-more link chosen by remote config. Callers must run the suspend function
 * loadExploreMoreCollection before exploreMoreCollection holds anything. Until then, and whenever
 * config turns the tile off, it stays null.
 */
package com.veltavo.tve.data.repositories

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.Collection2
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.features.ContentFeature
import com.veltavo.tve.domain.usecases.ConfigStore
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable
import kotlinx.coroutines.rx2.await

class ContentRepository(
    lunaSDK: LunaInitializer,
    private val getConfigUseCase: ConfigStore
){

    private val lunaContent: ContentFeature = lunaSDK.featureSettings
    /**
     * Written only by loadExploreMoreCollection. Readers see null until a lookup succeeds, and a
     * later failed lookup keeps the older value.
     */
    var exploreMoreCollection: Link? = null

    suspend fun loadExploreMoreCollection() {
        val mylistRailConfig = getConfigUseCase.featuresConfig?.mylistRailConfig
        val link = mylistRailConfig?.linkAlias

        // All three must hold: config present, tile enabled and an alias set. For example, an
        // enabled tile with a null alias skips the lookup entirely.
        if (mylistRailConfig != null && mylistRailConfig.enableExploreMoreTile && link != null) {
            val linkObservable = lunaContent.getLinkByAlias(link)
            try {
                // await suspends until the Single emits or fails, and any Throwable it raises is
                // swallowed by the catch below.
                exploreMoreCollection = linkObservable.await()
            } catch (t: Throwable) {
                // A failed lookup leaves the collection unchanged
            }
        }
    }

    fun observeChannel(channelId: String): Flowable<Channel>{
        return lunaContent.getChannel(channelId)
    }

    fun observeLinkAlias(alias: String): Flowable<Collection2> {
        return lunaContent.getCollectionByAlias(alias)
    }

    fun getCollectionByAlias(alias: String): Single<Link> {
        return lunaContent.getLinkByAlias(alias)
    }

    fun getVideosInCollection(videoId: String, collectionId: String?): Single<List<Video>> {
        return lunaContent.getNextVideos(videoId, collectionId)
    }

    fun getShow(showId: String): Single<Show> {
        return lunaContent.getShowDetails(showId)
    }

    fun getVideoByAlternativeIds(showAlternativeId: String,
                                 videoAlternativeId: String): Single<Video>{
        return lunaContent.getVideoByAlternativeIds(showAlternativeId, videoAlternativeId)
    }

    fun observeVideo(videoId: String): Flowable<Video> {
        return lunaContent.getVideoById(videoId)
    }

    fun removeFromContinueWatching(url: String): Completable {
        return lunaContent.removeFromContinueWatching(url)
    }

    /**
     * Arguments are forwarded unchanged, so sorting and filtering happen in the SDK.
     */
    fun searchVideos(
        query: String,
        sortList: List<String>,
        filters: Map<String, String>
    ): Flowable<List<Video>> {
        return lunaContent.searchVideos(query, sortList, filters)
    }
}
