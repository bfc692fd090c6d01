/*
 * Attribute interface for observability types that expose a beacon.
 */
package com.veltavo.adtech.core.observability.attributes

import com.veltavo.adtech.core.models.Beacon

interface HasBeacon {
    val beacon: Beacon
}
