package com.veltavo.cast.playnext

import com.veltavo.player.cast.interactor.CastInteractor

/**
 * The play-next prompt's cast side: while a receiver is connected it decides whether the prompt may
 * show. Closing the prompt keeps it away until the user asks for the next item.
 */
class PlayNextController(private val castInteractor: CastInteractor) {
    private var closed = false

    fun isCasting(): Boolean = castInteractor.isConnected()

    /** Not during a receiver ad, nor after the prompt was closed while casting. */
    fun isPlayNextEnabled(): Boolean = !isCasting() || (!closed && !castInteractor.isPlayingAd())

    fun onCloseClicked() {
        if (isCasting()) closed = true
    }

    fun onPlayNextClicked() {
        closed = false
    }
}
