/*
 * Holds Denmark content metadata, where program and title are set per instance. airDate, assetId,
 * length and isFullEpisode are read through from a wrapped default metadata object on each access,
 * not copied.
 */
package com.veltavo.adtech.nielsen.dcr.domain.denmark

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.nielsen.dcr.domain.NielsenContentMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload.ContentMetadata
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload.ContentMetadata.ContentDeliveryType
import com.veltavo.adtech.nielsen.dcr.domain.YesNoFlag

/**
 * commonMetadata is a constructor property, so although private it still takes part in the
 * generated equals, hashCode, copy and toString.
 */
public data class NielsenContentMetadataDK(
    private val commonMetadata: NielsenContentMetadataDefaultImpl,
    override val program: String,
    override val title: String,
    val stationId: String,
    val isLiveStn: YesNoFlag,
    val pbstarttm: Long,
    val subbrand: String,
    val adLoadType: ContentDeliveryType
) : ContentMetadata {
  override val airDate: String
    get() = commonMetadata.airDate

  override val assetId: String
    get() = commonMetadata.assetId

  override val length: Duration
    get() = commonMetadata.length

  override val isFullEpisode: YesNoFlag
    get() = commonMetadata.isFullEpisode

  /**
   * Keeps the wrapped object's program reachable, since the overridden program property shadows
   * it.
   */
  val commonProgram: String
    get() = commonMetadata.program

  val commonLiveStatus: YesNoFlag
    get() = commonMetadata.isFullEpisode
}
