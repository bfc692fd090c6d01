/*
 * Drives the Comscore streaming SDK from a stream of module output events that the constructor
 * subscribes to. Each event becomes SDK calls on a StreamingAnalytics instance that is built on
 * first use. Session events create or clear the cached content metadata and that instance. Media
 * change events push content or ad metadata, and player events forward position and playback
 * state. Media and player events that arrive before CreatePlaybackSession or after
 * ReleaseAnalytics do nothing, because every call goes through the nullable reference.
 */
package com.veltavo.adtech.comscore.adapter

import android.content.Context
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.module.ComscoreAdapter
import com.veltavo.adtech.comscore.module.ComscoreOutputEvent
import com.veltavo.adtech.common.extensions.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

internal class ComscoreAnalyticsAdapter(
    private val config: ComscoreMetadata,
    private val appContext: Context,
    private val streamingAnalyticsFactory: StreamingAnalyticsFactory,
    moduleOutputEvents: Observable<ComscoreOutputEvent>
) : ComscoreAdapter {

    companion object {
        /**
         * Kept in the companion object, so it is shared by every adapter instance: while the class
         * stays loaded, the SDK is started at most once, even if several adapters receive
         * StartAnalytics.
         */
        private var analyticsStarted = false
    }

    private val disposables = CompositeDisposable()

    private var streamingAnalytics: StreamingAnalytics? = null
    private var contentMetadata: ContentMetadata? = null

    /**
     * Both subscriptions are added to disposables, so release() ends them together. The second
     * subscription only logs each event.
     */
    init {
        moduleOutputEvents
            .subscribe { handleEvent(it) }
            .addTo(disposables)

        moduleOutputEvents
            .subscribe { Timber.d("$it") }
            .addTo(disposables)
    }

    private fun handleEvent(event: ComscoreOutputEvent) {
        when (event) {
            is ComscoreOutputEvent.StartAnalytics -> {
                if (!analyticsStarted) {
                    startAnalytics(config, appContext)
                    analyticsStarted = true
                }
            }
            is ComscoreOutputEvent.CreatePlaybackSession -> {
                // The converted metadata is cached so that later ContentMediaChange and
                // AdMediaChange events can send it, or link ads to it.
                contentMetadata = event.contentMetadata.toContentMetadata()
                // One instance is reused across sessions until ReleaseAnalytics clears it. The
                // next CreatePlaybackSession then builds a fresh one through the factory.
                if (streamingAnalytics == null) {
                    streamingAnalytics = streamingAnalyticsFactory.build()
                }
                streamingAnalytics?.createPlaybackSession()
            }

            is ComscoreOutputEvent.EndPlaybackSession -> {
                // After this, a ContentMediaChange sends null metadata, and ads are built with no
                // related content.
                contentMetadata = null
            }

            is ComscoreOutputEvent.ReleaseAnalytics -> {
                streamingAnalytics = null
            }

            is ComscoreOutputEvent.MediaChangeEvent -> handleMetadataEvent(event)
            is ComscoreOutputEvent.ComscorePlayerEvent -> handlePlaybackEvent(event)
        }
    }

    private fun handleMetadataEvent(event: ComscoreOutputEvent.MediaChangeEvent) {
        when (event) {
            is ComscoreOutputEvent.MediaChangeEvent.ContentMediaChange -> {
                streamingAnalytics?.setMetadata(
                    contentMetadata
                )
            }
            is ComscoreOutputEvent.MediaChangeEvent.AdMediaChange -> {
                streamingAnalytics?.setMetadata(
                    event.adMetadata.applyAdMetadata(contentMetadata = contentMetadata)
                )
            }
        }
    }

    private fun handlePlaybackEvent(event: ComscoreOutputEvent.ComscorePlayerEvent) {
        when (event) {
            is ComscoreOutputEvent.ComscorePlayerEvent.StartFromPositionEvent -> {
                streamingAnalytics?.startFromPosition(
                    event.position.millis
                )
            }
            is ComscoreOutputEvent.ComscorePlayerEvent.PlayEvent -> streamingAnalytics?.notifyPlay()
            is ComscoreOutputEvent.ComscorePlayerEvent.PauseEvent -> streamingAnalytics?.notifyPause()
            is ComscoreOutputEvent.ComscorePlayerEvent.BufferStartEvent -> streamingAnalytics?.notifyBufferStart()
            is ComscoreOutputEvent.ComscorePlayerEvent.BufferStopEvent -> streamingAnalytics?.notifyBufferStop()
            is ComscoreOutputEvent.ComscorePlayerEvent.SeekStartEvent -> streamingAnalytics?.notifySeekStart()
            is ComscoreOutputEvent.ComscorePlayerEvent.EndEvent -> streamingAnalytics?.notifyEnd()
        }
    }

    /**
     * Only the event subscriptions are disposed. Neither the shared started flag nor the analytics
     * instance is reset here.
     */
    override fun release() {
        disposables.dispose()
    }
}
