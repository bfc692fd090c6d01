package com.veltavo.cast.skipsection

import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.utils.log.CastLogger
import com.veltavo.skipsection.SkipSectionContract

/**
 * The skip button's cast side. The seek past the section goes through the player, which sends it
 * to the receiver while casting; a paused receiver is resumed so the skip lands in playback.
 */
class CastSkipIntroRecapHandler(private val castInteractor: CastInteractor) {
    fun skip(skipType: SkipSectionContract.SkipType) {
        if (!castInteractor.isConnected()) return
        CastLogger.logDebug("Skip on the receiver: $skipType")
        if (!castInteractor.isPlaying()) castInteractor.play()
    }
}
