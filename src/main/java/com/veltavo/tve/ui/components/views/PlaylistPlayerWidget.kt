package com.veltavo.tve.ui.components.views

import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.presentation.initializeWithLuna
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.playerview.PlayerView2
import com.veltavo.tve.ui.components.models.PlaylistModel
import com.veltavo.tve.ui.components.presenters.AdsPresenter

/**
 * The player on top of a playlist-player page: plays the playlist's items, starting at
 * [initialIndex] (when not -1), and jumps to each index published on [selectedIndex].
 * [playingVideoItemIndex] follows the player's playlist position.
 */
class PlaylistPlayerWidget(
    private val initialIndex: Int,
    arguments: BaseTemplate.Arguments,
    selectedIndex: LiveData<Int>,
    val pageInfo: Page? = null,
) : FrameLayout(arguments.context) {

    private val playerView = PlayerView2(arguments.context)
    private val presenter = AdsPresenter<PlayerView2>().apply { player = playerView }

    val playingVideoItemIndex: LiveData<Int> = presenter.getAdProgress()

    private var onLoadMore: () -> Unit = {}
    private var onRecycled: () -> Unit = {}

    init {
        addView(playerView)
        // The playlist model fills the playlist later; luna resolves each item's stream.
        playerView.initializeWithLuna(emptyList(), arguments.lifecycleOwner)
        presenter.bindPlayerView(playerView)
        // Resuming on the last item asks for the next page of videos.
        presenter.addCompletionCallback { onLoadMore() }
        selectedIndex.observe(arguments.lifecycleOwner) { index ->
            if (index != playerView.playlistPosition) playerView.playItemAt(index)
        }
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMore = listener
    }

    fun setOnRecycledListener(listener: () -> Unit) {
        onRecycled = listener
    }

    fun setPlaylistModel(model: PlaylistModel) {
        val firstLoad = playerView.playlistSize == 0
        presenter.loadPlaylist(model)
        if (firstLoad && initialIndex in 0 until playerView.playlistSize &&
            initialIndex != playerView.playlistPosition
        ) {
            playerView.playItemAt(initialIndex)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.startAds()
    }

    override fun onDetachedFromWindow() {
        presenter.stopAds()
        onRecycled()
        super.onDetachedFromWindow()
    }
}
