package com.veltavo.videoplayer.common.ads

import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Implementers publish the outcome of loading ads, either completion or failure, through this
 * stream.
 */
interface AdLoadEventSource {
    val loadEvents: PublishSubject<AdLoadEvent>

    /** Emits true while the pause-ad overlay is shown and false once it is hidden. */
    val isPauseAdOverlayVisible: Observable<Boolean>
}
