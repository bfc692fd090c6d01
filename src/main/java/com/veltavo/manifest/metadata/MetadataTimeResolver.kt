/*
 * Strategy for deriving an end time in milliseconds from manifest metadata; returns null when
 * unsupported.
 */
package com.veltavo.manifest.metadata

interface MetadataTimeResolver {
    fun resolveEndTimeMs(manifestMetadata: ManifestMetadata.Metadata): Long?
}
