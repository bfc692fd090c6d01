/*
 * Turns each lifecycle event, from create to destroy, into a PlayerEvent on its own publisher, and
 * forwards start, stop and destroy to lifecycleComponent when one is set.
 */
package com.veltavo.exoplayer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.veltavo.presenter.PlayerEvent
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.videoplayer.EventPublisher

/**
 * Observes the host's lifecycle and publishes it as player events: start is the foreground, stop
 * the background. The lifecycle source, once set, is kept current for the overlays that read it.
 */
class ExoPlayerLifecycleObserver : LifecycleObserver {
    /**
     * Null until set; while it is null, the three forwarding calls are skipped and only the events
     * are published.
     */
    var lifecycleComponent: LifecycleEventSource? = null

    val createObservable = EventPublisher<PlayerEvent>()
    val lifecycleForegroundObservable = EventPublisher<PlayerEvent>()
    val resumeObservable = EventPublisher<PlayerEvent>()
    val pauseObservable = EventPublisher<PlayerEvent>()
    val lifecycleBackgroundObservable = EventPublisher<PlayerEvent>()
    val lifecycleDestroyObservable = EventPublisher<PlayerEvent>()

    /**
     * These methods run only after this observer is added to a Lifecycle; if none is added,
     * nothing is published.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        createObservable.publish(PlayerEvent.Create)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The source is updated before Foreground is published, so anything acting on the event
        // finds the source already in the foreground.
        lifecycleComponent?.onForeground()
        lifecycleForegroundObservable.publish(PlayerEvent.Foreground)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeObservable.publish(PlayerEvent.Resume)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseObservable.publish(PlayerEvent.Pause)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        lifecycleComponent?.onBackground()
        lifecycleBackgroundObservable.publish(PlayerEvent.Background)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycleComponent?.onDestroy()
        lifecycleDestroyObservable.publish(PlayerEvent.Destroy)
    }
}
