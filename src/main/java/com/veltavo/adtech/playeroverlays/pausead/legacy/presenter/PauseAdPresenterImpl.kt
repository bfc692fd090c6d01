/*
 * Drives the legacy pause ad from player events. attachPlayer subscribes to the player's state and
 * overlay-visibility streams, and setData stores PauseAdData in the PauseAdModel. On Ended, it
 * re-shows the cached bitmap if the overlay was already shown. Otherwise it loads the image with a
 * 3000 ms timeout, delivers it on the main thread and reports completion or failure through the
 * player's load events. Paused resets the model, OriginChange cancels pending loads, and dispose
 * cancels every subscription.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.presenter

import android.content.Context
import android.graphics.Bitmap
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.common.models.PauseAdException
import com.veltavo.adtech.playeroverlays.pausead.legacy.model.GlideImageLoader
import com.veltavo.adtech.playeroverlays.pausead.legacy.model.PauseAdModel
import com.veltavo.ads.pausead.PauseAdData
import com.veltavo.videoplayer.common.ads.AdLoadEventSource
import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import timber.log.Timber

internal class PauseAdPresenterImpl(
    val contextRef: WeakReference<Context>,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default(),
    private val pauseAdModel: PauseAdModel = PauseAdModel(GlideImageLoader())
) : PauseAdPresenter {
    private val playerDisposables = CompositeDisposable()
    /**
     * Separate from playerDisposables so OriginChange can clear only pending loads while the
     * player streams stay subscribed.
     */
    private val loadDisposables = CompositeDisposable()
    private var view: PauseAdPresenter.PauseAdView? = null

    override fun <V> attachPlayer(player: V) where V : PlayerEventStreams, V : AdLoadEventSource {
        player.playerStateObservable
            .subscribe { playerState ->
                onPlayerState(player, playerState)
            }
            .addTo(playerDisposables)

        player.isPauseAdOverlayVisible
            .subscribe { shown: Boolean ->
                onShownChanged(shown)
            }
            .addTo(playerDisposables)
    }

    private fun onPlayerState(player: AdLoadEventSource, playerState: PlayerEvent2) {
        when (playerState) {
            is PlayerEvent2.Ended -> {
                when {
                    // Once shown, the cached bitmap is reused with no new load; if it was
                    // collected, nothing is set.
                    pauseAdModel.shown -> {
                        pauseAdModel
                            .getCachedBitmap()
                            ?.let {
                                view?.setBitmap(it)
                            }
                    }

                    pauseAdModel.data != null -> {
                        val context = contextRef.get()
                        if (context != null) {
                            // Model data errors, image loader failures and a TimeoutException
                            // after 3000 ms all go to onLoadError.
                            pauseAdModel.loadBitmap(context, player.loadEvents)
                                .timeout(3000, TimeUnit.MILLISECONDS, schedulerProvider.computation())
                                // The result reaches the overlay views, so it comes back to the
                                // main thread.
                                .observeOn(schedulerProvider.main())
                                .subscribe(
                                    {
                                        onBitmapLoaded(player, it)
                                    },
                                    {
                                        onLoadError(player, it)
                                    }
                                )
                                .addTo(loadDisposables)
                        }
                    }
                }
            }
            is PlayerEvent2.OriginChange -> loadDisposables.clear()
            is PlayerEvent2.Paused -> pauseAdModel.reset()
            else -> {}
        }
    }

    private fun onBitmapLoaded(player: AdLoadEventSource, bitmap: Bitmap) {
        showBitmap(player, bitmap)
    }

    private fun onLoadError(player: AdLoadEventSource, error: Throwable) {
        showError(player, error)
    }

    /**
     * Only true is recorded; shown stays set until a Paused event resets the model.
     */
    private fun onShownChanged(shown: Boolean) {
        if (shown) {
            pauseAdModel.shown = true
        }
    }

    /**
     * Values of any other type, including null, are ignored and leave earlier data in place.
     */
    override fun setData(data: Any?) {
        if (data is PauseAdData) {
            pauseAdModel.data = data
        }
    }

    override fun setView(view: PauseAdPresenter.PauseAdView) {
        this.view = view
    }

    fun dispose() {
        playerDisposables.dispose()
        loadDisposables.dispose()
    }

    /**
     * Wraps any failure, including the timeout, in PauseAdLoadError before publishing it.
     */
    fun showError(player: AdLoadEventSource, error: Throwable) {
        player.loadEvents.onNext(
            AdLoadEvent.AdLoadError(PauseAdException.PauseAdLoadError(error))
        )
        Timber.d("Pause ad error: $error")
    }

    fun showBitmap(player: AdLoadEventSource, bitmap: Bitmap) {
        // Without a view, no completion event is sent and the bitmap is dropped; AdLoadCompleted
        // is emitted before the view receives it.
        view?.let {
            player.loadEvents.onNext(AdLoadEvent.AdLoadCompleted)
            it.setBitmap(bitmap)
        }
    }

    /**
     * Only clears the view; subscriptions stay alive until dispose is called.
     */
    override fun release() {
        view = null
    }
}
