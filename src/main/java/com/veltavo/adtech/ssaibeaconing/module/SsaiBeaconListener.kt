/*
 * Callback contract for beacon outcomes: a success receives the HttpResponse result with session
 * metadata and stream session, while a failure carries no response.
 */
package com.veltavo.adtech.ssaibeaconing.module

import com.veltavo.adtech.core.models.Beacon
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamSession

interface SsaiBeaconListener {
    fun onBeaconSucceeded(
        beacon: Beacon,
        beaconResponse: SsaiBeaconRepository.BeaconResult.HttpResponse,
        sessionMetadata: SessionMetadata,
        streamContext: StreamSession
    )
    fun onBeaconFailed(
        beacon: Beacon,
        sessionMetadata: SessionMetadata,
        streamContext: StreamSession,
    )
}
