package com.veltavo.adtech.ssaibeaconing.module

import com.veltavo.adtech.core.models.Beacon
import io.reactivex.Single

/**
 * Sends SSAI tracking beacons; every outcome, including a client-side failure, is returned as a
 * BeaconResult value rather than as an error.
 */
interface SsaiBeaconRepository {

    fun sendBeacon(beacon: Beacon): Single<BeaconResult>

    sealed class BeaconResult {

        abstract fun isSucceeded(): Boolean

        // The call reached the server; succeeded decides whether the beacon counts as acknowledged
        // or as rejected.
        data class HttpResponse(
            val succeeded: Boolean,
            /**
             * The HTTP Response code of the beacon HTTP call
             */
            val responseCode: Int,
            /**
             * The HTTP Response of the beacon HTTP call
             */
            val responseBody: String?
        ) : BeaconResult() {

            override fun isSucceeded() = succeeded
        }

        // The beacon never produced an HTTP response, so it is never counted as succeeded.
        data class ClientError(
            /**
             * The [Throwable] that caused the client to fail to dispatch a beacon
             */
            val throwable: Throwable
        ) : BeaconResult() {

            override fun isSucceeded() = false
        }
    }
}
