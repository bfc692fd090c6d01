package com.veltavo.adtech.ssaibeaconing.repository

import com.veltavo.adtech.common.network.RetrofitClient
import com.veltavo.adtech.core.models.Beacon
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository.BeaconResult
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Fires SSAI tracking beacons with a GET on the shared HTTP client; an answer becomes an
 * [BeaconResult.HttpResponse], a call that never got one a [BeaconResult.ClientError].
 */
internal class SsaiClientSideBeaconRepositoryImpl(
    private val retrofitClient: RetrofitClient,
) : SsaiBeaconRepository {

    override fun sendBeacon(beacon: Beacon): Single<BeaconResult> =
        Single.fromCallable<BeaconResult> {
            retrofitClient.get(beacon.url.url)
                .use { BeaconResult.HttpResponse(it.isSuccessful, it.code, it.body?.string()) }
        }
            .subscribeOn(Schedulers.io())
            .onErrorReturn { BeaconResult.ClientError(it) }
}
