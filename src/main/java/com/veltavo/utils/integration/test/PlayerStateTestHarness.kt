/*
 * Holds a player event relay and a CompositeDisposable; dispose clears the composite, which in
 * RxJava disposes its members while keeping it reusable.
 */
package com.veltavo.utils.integration.test

import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.disposables.CompositeDisposable

internal class PlayerStateTestHarness(private val playerStateObservable: MetadataRelay<PlayerEvent2>) {

    private val disposables: CompositeDisposable = CompositeDisposable()

    fun reset() {

    }

    fun dispose() {
        disposables.clear()
    }

}
