package com.veltavo.adtech.freewheel.videoview.repository

import com.veltavo.adtech.common.network.RetrofitClient
import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon
import com.veltavo.adtech.freewheel.videoview.module.BeaconDispatcher
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Fires FreeWheel video-view beacons with a GET on the shared HTTP client; true only for a 2xx
 * answer.
 */
internal class VideoViewRepositoryImpl(
    private val retrofitClient: RetrofitClient,
) : BeaconDispatcher {

    override fun sendBeacon(beacon: VideoViewBeacon): Single<Boolean> =
        Single.fromCallable {
            retrofitClient.get(beacon.url.url)
                .use { it.isSuccessful }
        }
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(false)
}
