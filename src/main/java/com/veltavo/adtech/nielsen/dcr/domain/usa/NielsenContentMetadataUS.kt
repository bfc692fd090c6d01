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
data class NielsenContentMetadataUs(
  private val commonMetadata: NielsenContentMetadataDefaultImpl,
  val appName: String,
  val contentOriginatorId: String,
  val genre: String,
  val programGenreAbbreviation: String,
  val networkName: String,
  val adLoadType: PlaybackPayload.ContentMetadata.ContentDeliveryType,
) : PlaybackPayload.ContentMetadata {

  override val airDate: String get() = commonMetadata.airDate

  override val assetId: String get() = commonMetadata.assetId

  override val length: Duration get() = commonMetadata.length

  override val program: String get() = commonMetadata.program

  override val title: String get() = commonMetadata.title

  override val contentType: String get() = commonMetadata.contentType

  override val isFullEpisode: YesNoFlag get() = commonMetadata.isFullEpisode

  /**
   * Always true: it is fixed at construction and no field is checked.
   */
  val isValid: Boolean = true
}
