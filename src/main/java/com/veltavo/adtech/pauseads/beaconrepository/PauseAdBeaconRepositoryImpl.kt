package com.veltavo.adtech.pauseads.beaconrepository

import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.network.RetrofitClient
import com.veltavo.adtech.core.models.Beacon
import io.reactivex.Single

/**
 * Fires pause-ad beacons with a GET on the shared HTTP client; a 2xx answer counts as sent, any
 * other answer or a failed call as not sent.
 */
internal class PauseAdBeaconRepositoryImpl(
    private val retrofitClient: RetrofitClient,
    private val schedulerProvider: SchedulerProvider,
) : BeaconRepository {

    override fun sendBeacon(beacon: Beacon): Single<Boolean> =
        Single.fromCallable {
            retrofitClient.get(beacon.url.url)
                .use { it.isSuccessful }
        }
            .subscribeOn(schedulerProvider.io())
            .onErrorReturnItem(false)
}
