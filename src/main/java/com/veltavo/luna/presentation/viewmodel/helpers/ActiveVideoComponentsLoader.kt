/*
 * Attaches a show's active video to every component that contains that show. The public entry
 * takes the first page-loaded hook parameter as the show's alternate id. It asks the use case for
 * that show's video, converts the result with Video.fromSonicVideo and writes it onto the matching
 * items in place. A missing id or a failed lookup hands back the input list unchanged.
 */
package com.veltavo.luna.presentation.viewmodel.helpers

import com.veltavo.luna.data.models.Video
import com.veltavo.luna.domain.usecases.user.GetVideoByShowAltIdUseCase
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest
import io.reactivex.Single
import timber.log.Timber

open class ActiveVideoComponentsLoader(
    private val getActiveVideoForShowUseCase: GetVideoByShowAltIdUseCase,
) {

    open fun getComponentsForPageRequest(
        pageLoadRequest: PageLoadRequest,
        components: List<BaseTemplate>,
    ): Single<List<BaseTemplate>> {
        return fetchActiveVideoComponents(
            pageLoadRequest.pageLoadedHookParams.firstOrNull(),
            components,
        )
    }

    private fun fetchActiveVideoComponents(
        showAltId: String?,
        components: List<BaseTemplate>,
    ): Single<List<BaseTemplate>> {
        // A null or empty id skips the lookup, and the list is emitted as it came in.
        return if (!showAltId.isNullOrEmpty()) {
            // onErrorReturn below catches errors from the lookup and from the mapping, so a failed
            // fetch leaves the components as they were instead of failing the page load.
            getActiveVideoForShowUseCase.getVideoByShowAltId(showAltId)
                .map { video ->
                    applyVideoToComponents(
                        showAltId,
                        Video.fromSonicVideo(video),
                        components,
                    )
                }
                .onErrorReturn { components }
        } else {
            Timber.e("showId is null")
            Single.just(components)
        }
    }

    private fun applyVideoToComponents(
        showId: String?,
        video: Video,
        components: List<BaseTemplate>,
    ): List<BaseTemplate> {
        // Get all elements with the same show
        val collectionsWithShow = components.filter {
            // A component qualifies if any one of its items belongs to the show. Every item of
            // that component then gets the video, even items whose show has a different id; items
            // with a null show are skipped.
            it.componentItems.any { it.show?.alternateId == showId }
        }

        val collectionItems = collectionsWithShow.flatMap { it.componentItems }

        // Set the same video to all of them
        collectionItems.forEach { it.show?.activeVideoForShow = video }

        // Returns the same list instance, since the change is made by mutating the items' shows.
        return components
    }
}
