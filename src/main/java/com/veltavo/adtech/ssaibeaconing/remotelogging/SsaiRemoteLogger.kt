/*
 * Turns SSAI beacon outcomes into remote log entries under one category. A beacon that got an
 * answer counting as succeeded is logged at INFO with type beacon_acknowledged; any other answer
 * is logged at WARN with type beacon_rejected. A beacon that got no answer is logged at ERROR with
 * type beacon_failed. Each entry goes out with the session metadata and stream context it was
 * reported with.
 */
package com.veltavo.adtech.ssaibeaconing.remotelogging

import com.veltavo.adtech.core.models.Beacon
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.remotelogging.models.AdTechRemoteLog
import com.veltavo.adtech.core.remotelogging.models.RemoteLogLevel
import com.veltavo.adtech.core.remotelogging.splitUrl
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconListener
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository

/**
 * Reports the outcome of each SSAI beacon to the remote log: host and path of the beacon, and the
 * HTTP status when there was one.
 */
internal class SsaiRemoteLogger(private val remoteLogger: RemoteLogger) : SsaiBeaconListener {

    /**
     * Called for any HTTP answer, not only 2xx. For example, a 404 logs WARN "SSAI beacon
     * <host><path> answered 404".
     */
    override fun onBeaconSucceeded(
        beacon: Beacon,
        beaconResponse: SsaiBeaconRepository.BeaconResult.HttpResponse,
        sessionMetadata: SessionMetadata,
        streamContext: StreamSession
    ) {
        val (host, path) = beacon.url.splitUrl()
        remoteLogger.log(
            AdTechRemoteLog(
                level = if (beaconResponse.succeeded) RemoteLogLevel.INFO else RemoteLogLevel.WARN,
                message = "SSAI beacon $host$path answered ${beaconResponse.responseCode}",
                category = CATEGORY,
                type = if (beaconResponse.succeeded) "beacon_acknowledged" else "beacon_rejected",
            ),
            sessionMetadata,
            streamContext
        )
    }

    override fun onBeaconFailed(beacon: Beacon, sessionMetadata: SessionMetadata, streamContext: StreamSession) {
        val (host, path) = beacon.url.splitUrl()
        remoteLogger.log(
            AdTechRemoteLog(
                level = RemoteLogLevel.ERROR,
                message = "SSAI beacon $host$path could not be sent",
                category = CATEGORY,
                type = "beacon_failed",
            ),
            sessionMetadata,
            streamContext
        )
    }

    private companion object {
        /**
         * Shared by all three log types, so their entries fall under the same category.
         */
        const val CATEGORY = "ssai_beaconing"
    }
}
