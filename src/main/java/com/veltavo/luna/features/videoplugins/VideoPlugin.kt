package com.veltavo.luna.features.videoplugins

import io.reactivex.Observable

/**
 * A source of plugin parameters that Luna passes on to the player's plugins.
 */
interface VideoPlugin<E : VideoPluginEvent> {
    fun observeEvents(): Observable<E>
}
