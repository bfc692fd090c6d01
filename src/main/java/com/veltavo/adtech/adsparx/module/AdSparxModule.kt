/*
 * Produces live ad timeline updates for GPS simulcast streams. Each time loaded metadata arrives
 * from the coordinator, a matching source gets a pipeline running from manifest messages through
 * mergeEvents and toEventStream to handleEvent, while any other source yields nothing. handleEvent
 * fetches the live response for each START message and merges its breaks into the timeline carried
 * by the event. Results and failures go to the subject returned by observe; release completes that
 * subject and then disposes the subscription.
 */
package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.adsparx.AdSparxApi
import com.veltavo.adtech.adsparx.models.AdSparxInBandAdBreakData.BreakEventType
import com.veltavo.adtech.adsparx.models.DeserializedLiveResponse
import com.veltavo.adtech.core.models.PlayerType
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import com.veltavo.adtech.gps.services.AdMapper
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import timber.log.Timber

class AdSparxModule(
    coordinatorApi: CoordinatorApi,
    manifestEventProvider: ManifestEventProvider,
    repository: AdSparxApi
) : Module<AdSparxOutputEvent> {
    private val output: io.reactivex.subjects.PublishSubject<AdSparxOutputEvent> = io.reactivex.subjects.PublishSubject.create()
    private val disposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * The subscription is made at construction, and a PublishSubject does not replay, so observers
     * that subscribe later miss anything already emitted. Upstream errors and completion are
     * forwarded to output too.
     */
    init {
        disposable.add(coordinatorApi.events()
            .flatMapOnLoadedMetadata { loadedMetadata ->
                val isValidSource = loadedMetadata.ssaiProvider == PlayerType.GPS && loadedMetadata.streamType == StreamType.SIMULCAST

                return@flatMapOnLoadedMetadata when {
                    isValidSource -> manifestEventProvider.observeMessages()
                        .mergeEvents()
                        .toEventStream(coordinatorApi = coordinatorApi)
                        .flatMapMaybe { event ->
                            handleEvent(loadedMetadata, repository, event)
                        }

                    else ->
                        Observable.empty()
                }
            }
            .subscribe({ output.onNext(it) }, { output.onError(it) }, { output.onComplete() }))
    }

    override fun observe(): io.reactivex.subjects.PublishSubject<AdSparxOutputEvent> {
        return output
    }

    /**
     * Output is completed before the upstream subscription is disposed, so observers receive
     * onComplete even though disposal on its own would end the flow without a signal.
     */
    override fun release() {
        observe().onComplete()
        disposable.dispose()
    }

    private fun handleEvent(
        loadedMetadata: LoadedMetadata,
        repository: AdSparxApi,
        event: AdSparxEvent
    ): MaybeSource<AdSparxOutputEvent> {

        // Errors become an ApiErrorEvent directly, and the event itself supplies the playback
        // times through delegation. Data events with a break type other than START, and any other
        // event kind, yield nothing.
        return when (event) {
            is AdSparxErrorEventWithContext -> Maybe.just(
                AdSparxOutputEvent.ApiErrorEvent(
                    message = event.source.errorMsg,
                    streamTime = event,
                    coordinatorContext = loadedMetadata
                )
            )

            is AdSparxMessageDataEventWithContext -> {
                when (event.source.data.breakEventType) {
                    BreakEventType.START -> {
                        Timber.d("AdSparxManifestEvent ${event.positionEventWillOccur} / ${event.source}")

                        // A failed fetch or mapping is logged and turned into an ApiErrorEvent
                        // carrying the throwable's text, so one bad response does not terminate
                        // the stream of updates.
                        repository.fetchLiveResponse(event.source.data.dataUrl)
                            .map {
                                event.toLiveUpdate(it)
                            }
                            .doOnError {
                                it.logParseError()
                            }.onErrorReturn { throwable ->
                                throwable.toErrorEvent(event, loadedMetadata)
                            }
                            .toMaybe()
                    }
                    else -> Maybe.empty()
                }
            }

            else -> Maybe.empty()
        }
    }

    /**
     * Each fetched break has its time offset replaced by the position of the triggering message
     * and is then merged into that message's timeline. The casts hold because only the data-event
     * branch calls this. The update's stream position is the delegated playback position at
     * mapping time.
     */
    private fun AdSparxEvent.toLiveUpdate(response: DeserializedLiveResponse): AdSparxOutputEvent {
        val partialBreaks = response
            .breaks
            .map { with(AdMapper) { it.toAdBreak(timeOffsetOverride = (this@toLiveUpdate as AdSparxMessageDataEventWithContext).positionEventWillOccur) } }

        val timelineInfo = mergeAdBreaks(
            newBreaks = partialBreaks,
            previousTimeline = (this as AdSparxMessageDataEventWithContext).timelineInfo
        )

        return AdSparxOutputEvent.LiveTimelineUpdate(
            entries = timelineInfo.entries,
            adBreaks = timelineInfo.adBreaks,
            streamPosition = streamPosition
        )
    }

    private fun Throwable.logParseError() {
        Timber.d("Failed to parse AdSparx LIVE response: $this")
    }

    private fun Throwable.toErrorEvent(event: AdSparxEvent, loadedMetadata: LoadedMetadata): AdSparxOutputEvent {
        return AdSparxOutputEvent.ApiErrorEvent(
            message = this.toString(),
            streamTime = event as PlaybackTimes,
            coordinatorContext = loadedMetadata
        )
    }
}
