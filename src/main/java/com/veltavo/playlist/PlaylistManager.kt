/*
 * Keeps an ordered playlist and a current index, and turns changes of position into loads on the
 * player. Selecting a position pauses the player, marks the item's metadata, notifies the
 * listener, and then resolves the item through a MediaItemLoader from the player-session Koin
 * scope. The first item that loader emits is handed to the player. The media provider and SSAI
 * plugin are read at the moment each load starts, so they must be set before it. Insertions at or
 * before the current index move the index forward so it still points at the same item.
 */
package com.veltavo.playlist

import com.veltavo.di.KoinComponent
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.PlayerCommands
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlaybackInitiator
import com.veltavo.videoplayer.common.core.PlaybackType2
import com.veltavo.videoplayer.common.core.PlaylistController
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import com.veltavo.videoplayer.common.providers.MediaProvider
import discovery.koin.core.Koin
import io.reactivex.disposables.CompositeDisposable

class PlaylistManager(
    private val playerCore: PlayerCommands,
    private val mediaItemList: MutableList<MediaItem> = arrayListOf(),
    override val koinInstance: Koin = KoinHolder.koinApp
) : PlaylistController, KoinComponent {

    var listener: PlaylistItemListener? = null

    private var currentPosition = 0
    private var mediaService: MediaProvider? = null
    private var ssaiPlugin: SsaiPlugin<*>? = null

    var initiator: PlaybackInitiator = PlaybackInitiator.USER

    /**
     * The scope is looked up or created when the manager is constructed, but the loader itself is
     * fetched only on first use.
     */
    private val resolverLazy: Lazy<MediaItemLoader> =
        getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()

    private val resolver: MediaItemLoader get() = resolverLazy.value

    private val disposables = CompositeDisposable()
    private var ready: Boolean = true

    override val currentItem: MediaItem
        get() {
            // Throws on an empty list, while getCurrentMediaItem returns null in that case.
            return mediaItemList[playlistPosition]
        }

    override val playlistPosition: Int
        get() {
            return currentPosition
        }

    override val playlistSize: Int
        get() {
            return mediaItemList.size
        }

    override fun addAllItems(videoItems: List<MediaItem>, pos: Int) {
        DiscoLog.logDebug("addAllItems - $videoItems mediaItemList: $mediaItemList")
        if (pos == -1) {
            mediaItemList.addAll(videoItems)
        } else {
            mediaItemList.addAll(pos, videoItems)
            // For example, if the current index is 2 and three items are inserted at 1, the index
            // becomes 5; the size check leaves index 0 unchanged when the list was empty before
            // the insert.
            if (playlistPosition >= pos && mediaItemList.size > videoItems.size) {
                currentPosition = playlistPosition + videoItems.size
            }
        }
    }

    fun getCurrentMediaItem() =
        if (mediaItemList.isEmpty()) null else mediaItemList[playlistPosition]

    override fun getMediaItemAt(position: Int) = mediaItemList[position]

    override fun playNext(initiator: PlaybackInitiator, playbackType: PlaybackType2) =
        setItemPosition(playlistPosition + 1, initiator, playbackType)

    override fun addItem(videoItem: MediaItem, pos: Int) {
        DiscoLog.logDebug("addItem - $videoItem mediaItemList: $mediaItemList")
        if (pos == -1) {
            mediaItemList.add(videoItem)
        } else {
            mediaItemList.add(pos, videoItem)
            if (playlistPosition >= pos && mediaItemList.size > 1) {
                currentPosition = playlistPosition + 1
            }
        }
    }

    override fun playItem(videoItem: MediaItem, initiator: PlaybackInitiator) {
        // indexOf gives -1 for an item not in the list, and setItemPosition ignores that, so
        // nothing plays.
        val index: Int = mediaItemList.indexOf(videoItem)
        playItemAt(index, initiator)
    }

    override fun playItemAt(pos: Int, initiator: PlaybackInitiator) {
        setItemPosition(pos, initiator)
    }

    private var autoPlay = true

    fun isAutoPlay(): Boolean {
        return autoPlay
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /**
     * On an empty list, size - 1 is -1, so this returns true.
     */
    override fun isLastItem(): Boolean = playlistPosition >= playlistSize - 1

    fun clearDisposables() {
        disposables.clear()
    }

    fun loadCurrentItem(shouldPlay: Boolean = false, initiator: PlaybackInitiator = PlaybackInitiator.USER) {
        this.initiator = initiator
        // addAll subscribes to mediaItems before calling loadMediaItem, so an item emitted
        // synchronously on the no-provider path is not missed. While an SSAI plugin is set, the
        // filter lets nothing through to the player. take(1) ends the subscription after the first
        // item. clearDisposables cancels anything still pending.
        disposables.addAll(
            resolver
                .mediaItems
                .filter {
                    ssaiPlugin == null
                }
                .take(1)
                .subscribe {
                    playerCore.load(it, shouldPlay)
                },
            resolver.loadMediaItem(getCurrentMediaItem(), mediaService, ssaiPlugin)
        )
    }

    override fun setReady(ready: Boolean) {
        this.ready = ready
        // Setting ready also sets autoPlay, and isLooping reports this same flag.
        autoPlay = ready
    }

    override fun isLooping(): Boolean {
        return ready
    }

    fun setItemPosition(
        pos: Int,
        playerActionInitiator: PlaybackInitiator,
        playbackType: PlaybackType2 = PlaybackType2.USER
    ) {
        DiscoLog.logDebug("setItemPosition, pos: $pos currentMediaItem: ${getCurrentMediaItem()}")
        // A position out of range is ignored, so calling playNext on the last item does nothing.
        if (pos >= 0 && pos < mediaItemList.size) {
            playerCore.pause()
            currentPosition = pos
            getCurrentMediaItem()?.let { mediaItem ->
                mediaItem.metadata?.setPlaybackType(playbackType)
                mediaItem.metadata?.setPlaylistItemChange(true)
                listener?.onMediaItemSelected(mediaItem)
            }

            loadCurrentItem(true, playerActionInitiator)
        }
    }

    fun setMediaService(mediaService: MediaProvider?) {
        this.mediaService = mediaService
    }

    fun setSsaiPlugin(plugin: SsaiPlugin<*>) {
        this.ssaiPlugin = plugin
    }
}
