package com.veltavo.cast.ads

import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.common.ads.AdCuePoint

/**
 * Hands the receiver's ad breaks to the player while casting, so the controls mark them on the
 * time bar as they do for local ads.
 */
class CastAdsHandler(player: DiscoveryVideoPlayer, castInteractor: CastInteractor) {
    private val disposable = castInteractor.castEvents
        .ofType(CastEvent.CastPlaybackPlaying::class.java)
        .subscribe { event -> player.adCuePointsSubject.onNext(event.adBreaks.map { AdCuePoint(it.positionInMs) }) }
}
