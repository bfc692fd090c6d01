package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.MutableLiveData
import com.veltavo.tve.ui.components.models.PlaylistModel
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlaybackType2
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Presenter for binding a [PlaylistController] with a [PlaylistModel]. It keeps the current
 * playlist position up to date and notifies a callback when playback resumes on the last item.
 */

class PlaylistPresenter<V> (private val playList: V): PlaylistPresenterContract
    where V: PlayerEventStreams, V: PlaylistController
{
    // Does nothing until a callback is set, so last-item resumes before that are dropped.
    private var onUpNextCallback: () -> Unit = {}
    private val positionMutable = MutableLiveData<Int>()
    private val disposables = CompositeDisposable()

    override val playlistPosition2 = positionMutable

    // Also false for an empty playlist, where the size minus one is -1 and no position matches.
    private val isAtLastPosition
        get() = playList.playlistPosition == playList.playlistSize - 1

    override fun updatePlaylist(model: PlaylistModel) {
        // Only grows the playlist: when the model holds as many items or fewer, nothing is added
        // or removed, only the position is republished.
        if (playList.playlistSize < model.mediaItems.size) {
            // Items the controller already holds are assumed to match the model's first entries;
            // with 3 held and 5 in the model, items 3 and 4 are appended.
            val itemsToAppend = model.mediaItems.subList(playList.playlistSize, model.mediaItems.size)
            appendAndSelect(itemsToAppend, model.initialSelection)
        }

        // Runs on every call, even when nothing was appended.
        positionMutable.value = playList.playlistPosition
    }

    override fun setUpNextCallback(callback: () -> Unit) {
        onUpNextCallback = callback
    }

    // Calling this twice without stop in between subscribes twice, so callbacks and playNext fire
    // twice.
    override fun start() {
        playList
            .playerStateObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                // Only resume events are of interest here
                it is PlayerEvent2.Resumed
            }
            .throttleFirst(5, TimeUnit.SECONDS)
            .doOnNext { positionMutable.value = playList.playlistPosition }
            .filter { isAtLastPosition }
            .subscribe { onUpNextCallback() }
            .addTo(disposables)

        // Each up-next click advances the playlist with the end-card playback type.
        playList
            .upNextClickedObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { playList.playNext(playbackType = PlaybackType2.END_CARD) }
            .addTo(disposables)
    }

    override fun stop() {
        disposables.clear()
    }

    // The selection is only applied when the playlist was empty before this append.
    private fun appendAndSelect(mediaItems: List<MediaItem>, initialSelection: String) {
        val playlistEmpty = playList.playlistSize == 0

        playList.addAllItems(mediaItems)

        // If we previously had nothing playing, we will also want
        // to select the item in the playlist that matches the
        // initial selection.
        if (playlistEmpty) {
            // first throws if no appended item has the initial selection's mediaId.
            playList.playItem(mediaItems.first { it.mediaId == initialSelection })
        }
    }
}
