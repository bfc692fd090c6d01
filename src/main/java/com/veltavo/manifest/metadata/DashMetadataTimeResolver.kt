/*
 * Resolves an end time for DASH period metadata by adding period start to availability start;
 * other metadata kinds yield null.
 */
package com.veltavo.manifest.metadata

class DashMetadataTimeResolver : MetadataTimeResolver {

    override fun resolveEndTimeMs(dashPeriodData: ManifestMetadata.Metadata): Long? {
        return when (dashPeriodData) {
            is ManifestMetadata.Metadata.PeriodMetadata -> {
                dashPeriodData.run {
                    // For example, start 30000 and availability 1000 give 31000.
                    dashPeriodData.currentPeriodStart + dashPeriodData.availabilityStartTime
                }
            }
            else -> {
                null
            }
        }
    }
}
