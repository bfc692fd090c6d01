/*
 * Holds the current pause ad's data and shown flag, and turns the ad's image path into a bitmap on
 * the io scheduler. fetchBitmap first tries a weakly cached bitmap keyed by path. Otherwise it
 * loads through the image loader, caches the result and emits a load-time error event when loading
 * took over 500 ms. reset clears the data, the flag and the cache together.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.model

import android.content.Context
import android.graphics.Bitmap
import com.veltavo.ads.pausead.PauseAdData
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.models.PauseAdException
import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlin.system.measureTimeMillis
import timber.log.Timber

internal class PauseAdModel(
    private val imageLoader: ImageLoader,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default(),
    private val measureTime: (() -> Unit) -> Long = ::measureTimeMillis
) {
    /**
     * Weak references let bitmaps be garbage-collected, so a key can exist while its bitmap is
     * already gone.
     */
    private val bitmapCache = HashMap<String, WeakReference<Bitmap>>()

    var data: PauseAdData? = null
    var shown: Boolean = false

    /**
     * Called when the player resets (its Paused state), so the next item starts without data or shown state.
     */
    fun reset() {
        bitmapCache.clear() // clear all weak references
        data = null
        shown = false
    }

    /**
     * Yields null when there is no data or path, no entry for the path, or the cached bitmap was
     * collected.
     */
    fun getCachedBitmap() = data?.path?.let {
        if (bitmapCache.containsKey(it)) {
            bitmapCache[it]?.get()
        } else {
            null
        }
    }

    fun loadBitmap(
        context: Context,
        pauseAdPublisher: PublishSubject<AdLoadEvent>
    ): Single<Bitmap> = Single
        .fromCallable { fetchBitmap(pauseAdPublisher, context) }
        .subscribeOn(schedulerProvider.io())

    /**
     * Throws PauseAdDataError when there is no data or path; inside loadBitmap's Single this
     * reaches the subscriber as an error.
     */
    private fun fetchBitmap(
        pauseAdPublisher: PublishSubject<AdLoadEvent>,
        context: Context
    ): Bitmap {
        return data?.path?.let { path ->
            getCachedBitmap() ?: run {
                var bitmap: Bitmap? = null
                // Only the image loader call runs inside the timer, so the measured time excludes
                // the cache lookup.
                val loadingTime = measureTime {
                    bitmap = imageLoader.loadBitmap(context, path)
                }
                bitmap?.let {
                    bitmapCache[path] = WeakReference(it)
                }
                // A slow load, for example 620 ms, still returns the bitmap but also emits a
                // PauseAdLoadTimeError on the publisher.
                if (loadingTime > 500) {
                    pauseAdPublisher.onNext(
                        AdLoadEvent.AdLoadError(
                            PauseAdException.PauseAdLoadTimeError("Time in milliseconds $loadingTime")
                        )
                    )
                    Timber.d("Pause ad load time in milliseconds $loadingTime")
                }

                bitmap
            }
        } ?: throw PauseAdException.PauseAdDataError("Pause ad data is null")
    }
}
