/*
 * Binds the sticky playlist player and loads more videos on demand. A load-more event from the
 * widget asks the pagination controller to retry. The retry callback fetches the collection that
 * follows the last visible video on an IO thread. On the main thread it then puts the videos into
 * the bound renderer and rebinds. The renderer is stored by bind, and recycling the widget clears
 * pending subscriptions.
 */
package com.veltavo.tve.ui.components.binders

import android.os.Handler
import android.os.Looper
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.domain.usecases.VideoCollectionUseCase
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.mappers.playerContentMapper
import com.veltavo.tve.ui.components.mappers.toCollectionItems
import com.veltavo.tve.ui.components.views.PlaylistPlayerWidget
import com.veltavo.utils.addTo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class PlaylistPlayerBinder(
    private val playlistPlayerWidget: PlaylistPlayerWidget,
    infinitePagination: PaginationController,
    var renderer: ComponentRenderer? = null,
) : ComponentViewHolder(playlistPlayerWidget), RendererBinder, KoinComponent {

    /**
     * Injected lazily through Koin, so it is resolved on the first request.
     */
    private val nextVideosUseCase: VideoCollectionUseCase by inject()
    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        playlistPlayerWidget.setOnLoadMoreListener {
            infinitePagination.retry()
        }
        infinitePagination.setRetryCallback {
            renderer?.let {
                requestNextVideos(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { videos -> renderer?.let { current -> addVideos(current, videos) } },
                        { e -> Timber.e(e) },
                    )
                    .addTo(disposables)
            }
        }
        // clear() disposes pending requests but leaves the container usable for later retries.
        playlistPlayerWidget.setOnRecycledListener { disposables.clear() }
    }

    override fun bind(componentRenderer: ComponentRenderer) {
        // Stored first so that later retries read from this renderer.
        setComponentRenderer(componentRenderer)
        playlistPlayerWidget.setPlaylistModel(playerContentMapper(componentRenderer))
    }

    private fun addVideos(componentRenderer: ComponentRenderer, videos: List<Video>) {
        val items = videos.toCollectionItems()
        componentRenderer.setItems(items)
        // Posted to the main looper so the rebind runs after the current callback returns rather
        // than inside it.
        Handler(Looper.getMainLooper()).post {
            bind(componentRenderer)
        }
    }

    private fun requestNextVideos(componentRenderer: ComponentRenderer): Single<List<Video>> {
        val contentId = componentRenderer.visibleItems.last().video?.id
        // A last visible item without a video id yields an empty list, which still goes through
        // addVideos and setItems.
        return contentId?.let { nextVideosUseCase.getVideoCollection(contentId) }
            ?: Single.just(emptyList())
    }

    override fun setComponentRenderer(componentRenderer: ComponentRenderer?) {
        renderer = componentRenderer
    }
}
