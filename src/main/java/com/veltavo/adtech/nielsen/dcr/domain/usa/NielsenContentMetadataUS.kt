package com.veltavo.adtech.nielsen.dcr.domain.usa

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.nielsen.dcr.domain.NielsenContentMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.YesNoFlag

/**
 * Wraps the shared content fields and adds the US-only ones. Every ContentMetadata getter reads
 * straight from commonMetadata, so two instances built on one NielsenContentMetadataDefaultImpl report the
 * same common values.
 */
data class NielsenContentMetadataUS(
  private val commonMetadata: NielsenContentMetadataDefaultImpl,
  val appName: String,
  val contentOriginatorId: String,
  val genre: String,
  val programGenreAbbreviation: String,
  val adLoadType: PlaybackPayload.ContentMetadata.ContentDeliveryType,
) : PlaybackPayload.ContentMetadata {

  override fun getAirDate(): String = commonMetadata.airDate

  override fun getAssetId(): String = commonMetadata.assetId

  override fun getLength(): Duration = commonMetadata.length

  override fun getProgram(): String = commonMetadata.program

  override fun getTitle(): String = commonMetadata.title

  override fun getContentType(): String = commonMetadata.contentType

  override fun getIsFullEpisode(): YesNoFlag = commonMetadata.isFullEpisode

  /**
   * Always true: it is fixed at construction and no field is checked.
   */
  val isValid: Boolean = true
}
