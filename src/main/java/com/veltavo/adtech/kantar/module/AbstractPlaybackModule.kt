/*
 * Exposes player size, duration and position to tracking code. Size is read from the adapter's
 * view, and timing comes from a shared PlaybackState that subclasses update as playback events
 * arrive.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.modules.events.LoadedMetadata

abstract class AbstractPlaybackModule internal constructor(
    loadedMetadata: LoadedMetadata,
    adapter: KantarModule,
    internal val state: PlaybackState = PlaybackUtils.createState(loadedMetadata)
) : PlaybackInfo {

    abstract val adapter: KantarModule

    override val width get() = adapter.viewSize.width
    override val height get() = adapter.viewSize.height
    /**
     * Reported as not live for every stream type, including STARTOVER and SIMULCAST.
     */
    override val isLive get() = false
    override val duration get() = state.duration
    override val position get() = state.position
}
