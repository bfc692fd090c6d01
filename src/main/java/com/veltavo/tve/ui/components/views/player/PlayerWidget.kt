package com.veltavo.tve.ui.components.views.player

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.domain.repository.NextVideoRepository
import com.veltavo.luna.presentation.initializeWithLuna
import com.veltavo.luna.templateengine.PageLoadRequestListener
import com.veltavo.tve.databinding.VideoContainerPlayerBinding
import com.veltavo.tve.extensions.toVideoContentModel
import com.veltavo.tve.ui.components.presenters.ContentDataState
import com.veltavo.tve.ui.components.presenters.PlayerOverlayPresenter
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * The player of a video page: a VideoContainerView sized to the screen's smallest width, its
 * orientation following full screen, fed with the page's video and its up-next video. Its overlay
 * presenter tracks the player's controls, ads, up-next and play-next events for the component.
 */
class PlayerWidget(
    context: Context,
    val lifecycleOwner: LifecycleOwner,
    val contentDataState: ContentDataState,
    val collectionId: String,
    val pageRequestListener: PageLoadRequestListener?,
    val isLiveFeature: Boolean
) : FrameLayout(context) {

    val binding: VideoContainerPlayerBinding =
        VideoContainerPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    private val orientationController = PlayerOrientationController(context, binding.videoContainer)

    /** Reports the player's events under the component's source id, until the host is destroyed. */
    val overlayPresenter = PlayerOverlayPresenter(collectionId)

    /** The media item of the last video set, with the metadata the metadata view shares. */
    var mediaItem: MediaItem? = null
        private set

    private val disposables = CompositeDisposable()

    init {
        orientationController.attach()
        overlayPresenter.observePlayerView(binding.videoContainer)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                overlayPresenter.dispose()
                disposables.clear()
            }
        })
        contentDataState.contentData.observe(lifecycleOwner) { metadata ->
            mediaItem = mediaItem?.copy(metadata = metadata)
        }
    }

    fun setPlayerData(playerData: PlayerData) {
        val video = playerData.collectionItem.video
        overlayPresenter.setCurrentCollectionItem(playerData.collectionItem)
        mediaItem = MediaItem(
            mediaId = video?.id ?: playerData.collectionItem.id.orEmpty(),
            metadata = contentDataState.contentData.value ?: MediaItem.Metadata(video?.name ?: "")
        ).also {
            // The first video starts the player; it resolves the stream through luna. Its next
            // video (luna's next-video answer) becomes the playlist's next item, for play-next.
            if (binding.videoContainer.playlistSize == 0) {
                binding.videoContainer.initializeWithLuna(listOf(it), lifecycleOwner)
                addNextVideo(it.mediaId)
            }
        }
        playerData.upNextVideo?.let { binding.videoContainer.upNextVideoSubject.onNext(it) }
    }

    private fun addNextVideo(videoId: String) {
        disposables.add(
            LunaKoinContext.getKoin().get<NextVideoRepository>().getNextVideo(videoId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ next ->
                    binding.videoContainer.addItem(MediaItem(mediaId = next.id.orEmpty(), metadata = next.toVideoContentModel()), -1)
                }, { Timber.d(it, "no next video after $videoId") })
        )
    }

    data class PlayerData(val collectionItem: CollectionItem, val upNextVideo: Video?)
}
