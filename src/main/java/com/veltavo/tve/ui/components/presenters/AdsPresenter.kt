/*
 * Turns a player view's ad event stream into LiveData state and passes ad playback commands to a
 * controller. Until a non-null player is assigned, commands go to the NO_OP controller. Assigning
 * a player wraps it in a new PlaylistPresenter. bindPlayerView subscribes to the view's ad events.
 * Roll or ad starts show the ad and capture its click-through text, ends hide it, and clicks raise
 * the learn-more overlay.
 */
package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.playerview.PlayerView2
import com.veltavo.tve.ui.components.models.PlaylistModel
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class AdsPresenter<V>
        where
        V : PlayerEventStreams,
        V : PlaylistController {

    var player: V? = null
        set(value) {
            field = value
            value?.let {
                // Each non-null assignment builds a fresh controller, so callbacks and playlists
                // handed over earlier stay with the old one. Set the player before calling
                // addCompletionCallback or loadPlaylist. Assigning null keeps the current
                // controller.
                adsController = PlaylistPresenter(it)
            }
        }

    private var adsController: PlaylistPresenterContract = PlaylistPresenterContract.NO_OP

    private val disposables = CompositeDisposable()

    private val _overlayState = SingleLiveEvent<ElementType>()

    val overlayState: LiveData<ElementType>
        get() = _overlayState

    private val _adVisible = SingleLiveEvent<Boolean>()

    val adVisible: LiveData<Boolean>
        get() = _adVisible

    var adText: String = ""
        private set

    // Only an AdStart whose event data is AdMetadata yields its click-through URL. An AdRollStart,
    // missing data or another data type all give an empty string, which resets adText.
    private fun getAdTextFor(eventType: AdEvent) = when (eventType) {
        is AdEvent.AdStart -> {
            if (eventType.hasEventData) {
                (eventType.data as? AdBreakData.AdBreakInfo2.AdMetadata)?.clickThroughUrl
            } else null
        }
        else -> null
    } ?: ""

    fun getAdProgress() = adsController.playlistPosition2

    private fun subscribeToAdEvents(adEvent: Observable<AdEvent>) {
        // The subscription lives in disposables; bindPlayerView releases the previous one before
        // adding another.
        adEvent.subscribe(
            {
                // An error that reaches the second handler is only logged, and by RxJava rules it
                // ends the stream, so no more ad events arrive until bindPlayerView is called
                // again.
                when (it) {
                    is AdEvent.AdRollStart,
                    is AdEvent.AdStart -> {
                        adText = getAdTextFor(it)
                        _adVisible.value = true
                    }

                    is AdEvent.AdRollEnd,
                    is AdEvent.AdComplete -> {
                        _adVisible.value = false
                    }

                    is AdEvent.AdClicked -> {
                        _overlayState.value = ElementType.LEARNMORE
                    }

                    else -> Unit
                }
            }, { Timber.e(it) }
        ).addTo(disposables)
    }

    fun bindPlayerView(discoveryPlayerView: PlayerView2) {
        // clear, unlike dispose, leaves the composite usable for the new subscription.
        disposables.clear()
        subscribeToAdEvents(discoveryPlayerView.adEventObservable)
    }

    fun addCompletionCallback(callback: () -> Unit) = adsController.setUpNextCallback(callback)

    fun hideAd() {
        _adVisible.value = false
    }

    fun resetOverlay() {
        _overlayState.value = ElementType.NONE
    }

    fun startAds() = adsController.start()

    fun stopAds() = adsController.stop()

    fun loadPlaylist(model: PlaylistModel) {
        adsController.updatePlaylist(model)
    }
}
