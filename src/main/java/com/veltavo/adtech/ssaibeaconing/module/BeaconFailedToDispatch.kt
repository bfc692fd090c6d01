package com.veltavo.adtech.ssaibeaconing.module

import com.veltavo.adtech.ssaibeaconing.domain.SsaiBeacon
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository.BeaconResult

/**
 * Represents a beacon which couldn't be sent from the client
 */
data class BeaconFailedToDispatch(
    val beacon: SsaiBeacon,
    val beaconResult: BeaconResult.ClientError
) : SsaiModuleEvent()
