package com.veltavo.adtech.ssaibeaconing.domain

import com.veltavo.adtech.core.models.Beacon

/**
 * Base class for the SSAI tracking beacons of ads and ad breaks.
 */
sealed class SsaiBeacon : Beacon
