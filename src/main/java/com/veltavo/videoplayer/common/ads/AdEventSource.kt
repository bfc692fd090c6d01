/*
 * Exposes ad events as a PublishSubject, so subscribers receive only events emitted after they
 * subscribe.
 */
package com.veltavo.videoplayer.common.ads

import com.veltavo.videoplayer.common.ads.event.AdEvent
import io.reactivex.subjects.PublishSubject

interface AdEventSource {
    val adEvents: PublishSubject<AdEvent>
}
