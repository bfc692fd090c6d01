/*
 * Plain value holder for an ad's asset id and break type.
 */
package com.veltavo.adtech.nielsen.dcr.domain

import com.veltavo.adtech.core.models.ads.AdBreak

data class NielsenAdMetadataDefaultImpl(
    override val assetId: String,
    override val adType: AdBreak.BreakType
) : PlaybackPayload.AdMetadata
