/*
 * For each loaded-metadata event, builds a VideoView beacon stream from the coordinator's player
 * events and republishes it on the module's own subject. The builder captures the timeline, flags
 * and repository, and creates one module per coordinator. The subscription starts in init, so
 * events flow as soon as the module exists. Beacons go through the repository only when enabled
 * for the stream type, and release tears the subscription down.
 */
package com.veltavo.adtech.freewheel.videoview.module

import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.core.models.PollingConfig
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import com.veltavo.adtech.freewheel.videoview.domain.BeaconUrlTemplate
import io.reactivex.Observable
import timber.log.Timber

/**
 * This purpose of this module is to listen for progress events coming from the player and report on points on the
 * timeline as the specific pre-defined intervals are passed.
 */
internal class VideoViewModule(
    private val videoViewBeaconTimeline: PollingConfig,
    private val ssbEnabledForLive: Boolean,
    private val ssbEnabledForVod: Boolean,
    private val videoViewRepository: BeaconDispatcher,
    coordinatorApi: CoordinatorApi
) : Module<BeaconEvent> {

    internal class VideoViewModuleBuilder(
        private val videoViewBeaconTimeline: PollingConfig,
        private val ssbEnabledForLive: Boolean,
        private val ssbEnabledForVod: Boolean,
        private val videoViewRepository: BeaconDispatcher
    ) : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<BeaconEvent> =
            VideoViewModule(
                videoViewBeaconTimeline = videoViewBeaconTimeline,
                ssbEnabledForLive = ssbEnabledForLive,
                ssbEnabledForVod = ssbEnabledForVod,
                videoViewRepository = videoViewRepository,
                coordinatorApi = coordinatorApi
            )
    }

    /**
     * A PublishSubject, so observers that subscribe late miss earlier beacon events.
     */
    private val outputSubject = io.reactivex.subjects.PublishSubject.create<BeaconEvent>()
    override fun observe(): io.reactivex.subjects.PublishSubject<BeaconEvent> = outputSubject
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        // An error anywhere upstream is forwarded via onError and ends the subject for all
        // observers.
        coordinatorApi.events().flatMapOnLoadedMetadata { loadedMetadata ->
            loadedMetadata.playbackResponse?.videoView?.let { videoView ->
                when {
                    // An empty VideoView list yields an empty stream, so no beacons are sent for
                    // this metadata.
                    videoView.isEmpty() -> {
                        Timber.d("VideoView is empty! No beacons will be sent")
                        Observable.empty<BeaconEvent>()
                    }
                    else -> {
                        val ssbEnabled = isBeaconEnabled(loadedMetadata.streamType)
                        // Only the first VideoView entry supplies the URL template.
                        val urlTemplate = BeaconUrlTemplate.create(videoView.first())

                        // share() lets both merge branches use one upstream subscription, so the
                        // scan and its state run once rather than once per branch.
                        createBeaconStream(
                            inputEvents = coordinatorApi.events(),
                            urlTemplate = urlTemplate,
                            beaconTimeline = videoViewBeaconTimeline,
                            dispatchBeacons = ssbEnabled
                        ).share()
                            .let { beaconStream ->
                                if (ssbEnabled) {
                                    // Observers get each SendBeacon, and later its
                                    // BeaconAcknowledged or BeaconFailed once the repository
                                    // answers.
                                    Observable.merge<BeaconEvent>(
                                        beaconStream,
                                        beaconStream
                                            .doOnNext { Timber.d(describeBeacon(it.beacon.url)) }
                                            .sendBeacons(videoViewRepository)
                                    )
                                } else {
                                    // When dispatch is disabled, only SendBeacon events with
                                    // dispatch false are emitted and nothing reaches the network.
                                    beaconStream.cast(BeaconEvent::class.java)
                                }
                            }
                    }
                }
            } ?: run {
                // Reached when playbackResponse or its videoView is null.
                Timber.d("VideoView is null! No beacons will be sent")
                Observable.empty<BeaconEvent>()
            }
        }
            .subscribe({ outputSubject.onNext(it) }, { outputSubject.onError(it) }, { outputSubject.onComplete() })
            .let { disposables.add(it) }
    }

    /** Builds the description line of a sent beacon. */
    private fun describeBeacon(url: UrlSource) =
        "VideoView Beacon Sent | " + url.value

    /**
     * VOD uses the VOD flag and every other stream type uses the live flag; with the factory's
     * negation, true means client-side beaconing is enabled in config.
     */
    private fun isBeaconEnabled(streamType: StreamType): Boolean =
        when (streamType) {
            StreamType.VOD -> !ssbEnabledForVod
            else -> !ssbEnabledForLive
        }

    /**
     * Disposing the upstream subscription stops the beacon streams, and completing the subject ends downstream observers.
     */
    override fun release() {
        // Disposing first stops new events before the subject completes.
        disposables.dispose()
        observe().onComplete()
    }
}
