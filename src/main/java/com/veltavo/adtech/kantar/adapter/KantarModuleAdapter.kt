/*
 * Bridges player events to a StreamsClient measurement stream. Every event sent into the events
 * subject is routed by onModuleOutputEvent and also logged. Start creates the client and player
 * info. Chapter and ad starts stop any open stream and open a new one with the event's attributes,
 * while pause, resume, stop and ad end only stop it. The adapter holds at most one stream at a
 * time.
 */
package com.veltavo.adtech.kantar.adapter

import android.content.Context
import android.util.Size
import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.core.services.PlayerViewSizeProvider
import com.veltavo.adtech.kantar.module.KantarModule
import com.veltavo.adtech.kantar.module.PlayerEvent
import de.ixravan.mobile.RemoteNavBarItem
import de.ixravan.mobile.StreamsClient
import timber.log.Timber

internal class KantarModuleAdapter(
    private val context: Context,
    private val playerViewSizeProvider: PlayerViewSizeProvider,
    private val streamsFactory: NextVideo = NextVideo(),
    private var stream: RemoteNavBarItem? = null
) : KantarModule {

    private var player: StreamsClient? = null
    private var playerInfo: PlayerInfoAdapter? = null
    /**
     * Callers post into this subject through events, and the subscriptions below react to each
     * post, so sending an event drives the adapter.
     */
    private val moduleOutputEvents: io.reactivex.subjects.PublishSubject<PlayerEvent> = io.reactivex.subjects.PublishSubject.create()
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    override val events: io.reactivex.subjects.PublishSubject<PlayerEvent>
        get() = moduleOutputEvents

    /**
     * Subscribing in init means no event sent through events is dropped, since a PublishSubject
     * does not replay to late subscribers.
     */
    init {
        moduleOutputEvents
            .subscribe { onModuleOutputEvent(it) }
            .addTo(disposables)
        moduleOutputEvents
            .subscribe { logEvent(it) }
            .addTo(disposables)
    }

    override val viewSize: Size
        get() {
            playerViewSizeProvider.getPlayerViewSize().run {
                val adapterHeight = height
                val adapterWidth = width
                return Size(adapterWidth, adapterHeight)
            }
        }

    private fun onModuleOutputEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.Start -> handleStart(event)
            is PlayerEvent.ChapterStarted -> handleNewStream(event)
            is PlayerEvent.Pause, is PlayerEvent.Resume, is PlayerEvent.Stop -> releaseStream()
            is PlayerEvent.AdStarted -> handleReload(event)
            is PlayerEvent.AdEnded -> releaseStream()
        }
    }

    private fun logEvent(event: PlayerEvent) {
        Timber.d("$event")
    }

    /**
     * Start must come before any chapter or ad event; until then player is null and createStream is never
     * called, so no stream is opened.
     */
    private fun handleStart(event: PlayerEvent.Start) {
        player = streamsFactory.create(
            event.site,
            event.appName,
            context,
            event.market
        )
        // Screen size comes from the display metrics in pixels, while video size, duration and
        // position are read later from the event's listener.
        playerInfo = PlayerInfoAdapter(
            event.playerName,
            event.playerVersion,
            context.resources.displayMetrics.widthPixels,
            context.resources.displayMetrics.heightPixels,
            event.listener
        )
    }

    private fun handleNewStream(event: PlayerEvent.ChapterStarted) {
        // The open stream is stopped first so two never run at once; before Start, player is null
        // and stream stays null.
        releaseStream()
        stream = player?.createStream(
            playerInfo,
            event.attrs,
            null
        )
    }

    private fun releaseStream() {
        stream?.stop()
        stream = null
    }

    private fun handleReload(event: PlayerEvent.AdStarted) {
        releaseStream()
        stream = player?.createStream(
            playerInfo,
            event.attrs,
            null
        )
    }

    override fun release() {
        // Disposing first keeps any later event from reopening a stream after it is stopped.
        disposables.dispose()
        releaseStream()
    }
}
