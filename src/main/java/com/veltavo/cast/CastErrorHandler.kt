package com.veltavo.cast

import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2

/**
 * A playback error while casting is the receiver's: the session is stopped so playback comes back
 * to the local player, where the error view offers a retry.
 */
class CastErrorHandler(castInteractor: CastInteractor, playerStates: MetadataRelay<PlayerEvent2>) {
    private val disposable = playerStates.observe()
        .filter { it is PlayerEvent2.VideoError && castInteractor.isConnected() }
        .subscribe { castInteractor.stop() }
}
