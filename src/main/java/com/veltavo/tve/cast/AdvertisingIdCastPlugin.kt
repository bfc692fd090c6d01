/*
 * Publishes the device advertising id to video plugins through an event stream. On construction it
 * emits one event carrying a BehaviorSubject, then loads the advertising info and pushes the id
 * into that subject. Consumers holding the subject therefore see the latest id whenever it
 * arrives. Events are replayed, so observers that attach after construction still receive the
 * subject event.
 */
package com.veltavo.tve.cast

import com.veltavo.luna.features.videoplugins.VideoPlugin
import com.veltavo.luna.features.videoplugins.VideoPluginEvent
import com.veltavo.tve.data.model.events.AmazonAdClientInfo
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import com.veltavo.utils.addTo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject

class AdvertisingIdCastPlugin(
    advertisingIdUtils: AdvertisingIdUtils,
) : VideoPlugin<AdvertisingIdCastPlugin.AdvertisingIdEvent> {
    /**
     * Replays every published event to each new observer, which lets observeEvents be called after
     * init without missing the subject event.
     */
    private val events: ReplaySubject<AdvertisingIdEvent> = ReplaySubject.create()
    val advertisingIdSubject: io.reactivex.subjects.BehaviorSubject<String> = io.reactivex.subjects.BehaviorSubject.create()
    private val disposable = io.reactivex.disposables.CompositeDisposable()

    init {
        // Published before the lookup starts, so the subject is handed out even while the id is
        // still unknown.
        publishEvent(ADVERTISING_ID_SUBJECT, advertisingIdSubject)
        // Falls back to an empty id when the advertising info can't be loaded
        val advSingle = advertisingIdUtils.getAdvertisingIdInfo().doOnError {
            advertisingIdSubject.onNext("")
        }
        // Any result that isn't AmazonAdClientInfo is cast to AdvertisingIdClient.Info. A null id
        // emits nothing, leaving the subject's earlier value, if any, in place.
        advSingle.subscribe { adInfoResult: Any? ->
            val advertisingId: String? = when (adInfoResult) {
                is AmazonAdClientInfo -> adInfoResult.advertisingId
                else -> (adInfoResult as AdvertisingIdClient.Info).id
            }
            advertisingId?.let {
                advertisingIdSubject.onNext(it)
            }
        }.addTo(disposable)
    }

    override fun observeEvents(): Observable<AdvertisingIdEvent> = events

    fun publishEvent(
        id: String,
        data: Any,
    ) {
        events.onNext(AdvertisingIdEvent(id, data))
    }

    class AdvertisingIdEvent(
        private val eventId: String,
        private var payload: Any,
    ) : VideoPluginEvent {
        override fun getId() = eventId

        override fun getData() = payload
    }

    companion object {
        const val ADVERTISING_ID_SUBJECT = "ADVERTISING_ID_SUBJECT"
    }
}
