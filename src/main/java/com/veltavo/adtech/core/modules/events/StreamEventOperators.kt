/*
 * Provides Rx operators that derive observables from a BaseEvent stream, keyed on loading events.
 * flatMapOnInitAndMetadata subscribes to metadata again for each init event and flattens the
 * builder's output for every pair. flatMapOnLoadedMetadata does the same for each metadata event
 * alone. switchMapWithInitAndWindowOnPlaybackRequest keeps only the latest init and splits events
 * into windows at playback requests, publishing and connecting each window before handing it to
 * the builder.
 */
package com.veltavo.adtech.core.modules.events

import io.reactivex.Observable
import io.reactivex.observables.ConnectableObservable

/**
 * Pairs each [LoadedInitStreamData] with every [LoadedMetadata] emitted by this stream.
 */
internal fun Observable<BaseEvent>.filterInitAndLoadedMetadata() = ofType(LoadedInitStreamData::class.java)
    .flatMap { loadedInitStreamData -> initAndMetadataObservable(loadedInitStreamData) }

/**
 * Each init gets its own new subscription, and earlier inits keep theirs, so two init events
 * followed by one metadata event yield two pairs.
 */
private fun Observable<BaseEvent>.initAndMetadataObservable(
    loadedInitStreamData: LoadedInitStreamData
) = ofType(LoadedMetadata::class.java)
    .map { loadedMetadata -> pairInitWithMetadata(loadedInitStreamData, loadedMetadata) }

private fun pairInitWithMetadata(
    loadedInitStreamData: LoadedInitStreamData,
    loadedMetadata: LoadedMetadata
): Pair<LoadedInitStreamData, LoadedMetadata> = Pair(loadedInitStreamData, loadedMetadata)

fun <T> Observable<BaseEvent>.flatMapOnLoadedMetadata(
    buildOutputObservable: (LoadedMetadata) -> Observable<T>
): Observable<T> {
    // The outputs of all metadata events interleave, and none is cancelled when newer metadata
    // arrives.
    return ofType(LoadedMetadata::class.java)
        .map { loadedMetadata -> invokeOutputObservable(buildOutputObservable, loadedMetadata) }
        .flatMap { it }
}

private fun <T> invokeOutputObservable(
    buildOutputObservable: (LoadedMetadata) -> Observable<T>,
    loadedMetadata: LoadedMetadata
): Observable<T> = buildOutputObservable(loadedMetadata)

internal fun <T> Observable<BaseEvent>.flatMapOnInitAndMetadata(
    buildOutputObservable: (LoadedInitStreamData, LoadedMetadata) -> Observable<T>
): Observable<T> {
    return filterInitAndLoadedMetadata()
        .map { result -> invokePairOutputObservable(buildOutputObservable, result) }
        .flatMap { it }
}

private fun <T> invokePairOutputObservable(
    buildOutputObservable: (LoadedInitStreamData, LoadedMetadata) -> Observable<T>,
    pair: Pair<LoadedInitStreamData, LoadedMetadata>
): Observable<T> = buildOutputObservable(pair.first, pair.second)


/**
 * For the latest [LoadedInitStreamData], splits the events into windows opened by each playback request
 * and builds the output from each published window.
 */
internal fun <T> Observable<BaseEvent>.switchMapWithInitAndWindowOnPlaybackRequest(
    buildOutputObservable: (LoadedInitStreamData, Observable<BaseEvent>) -> Observable<T>
): Observable<T> {
    // switchMap disposes the windowing for the previous init when a new one arrives, which stops
    // every output built for the older init.
    return ofType(LoadedInitStreamData::class.java)
        .switchMap { loadedInitData -> windowedInitObservable(buildOutputObservable, loadedInitData) }
}

private fun <T> Observable<BaseEvent>.windowedInitObservable(
    buildOutputObservable: (LoadedInitStreamData, Observable<BaseEvent>) -> Observable<T>,
    loadedInitData: LoadedInitStreamData
) = window(ofType(StreamRequestEvent.PlaybackRequest::class.java))
    .map { windowPotentiallyInfiniteObservable -> publishWindow(windowPotentiallyInfiniteObservable) }
    .doOnNext { individualStreamEventsConnectable -> connectIndividualStream(individualStreamEventsConnectable) }
    .flatMap { individualStreamEventsConnectable ->
        invokeWithInitAndStream(
            buildOutputObservable,
            loadedInitData,
            individualStreamEventsConnectable
        )
    }

private fun <T> invokeWithInitAndStream(
    buildOutputObservable: (LoadedInitStreamData, Observable<BaseEvent>) -> Observable<T>,
    loadedInitData: LoadedInitStreamData,
    individualStreamEvents: ConnectableObservable<BaseEvent>
) = buildOutputObservable(loadedInitData,individualStreamEvents)

private fun <T> publishWindow(window: Observable<T>) = window.publish()

private fun <T> connectIndividualStream(individualStreamEvents: ConnectableObservable<T>) {
    individualStreamEvents.connect()
}
