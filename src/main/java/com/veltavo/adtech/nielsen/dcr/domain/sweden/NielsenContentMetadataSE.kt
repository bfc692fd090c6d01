/*
 * Holds Swedish content metadata, with assetId, program and title given per instance. length,
 * airDate and isFullEpisode come from the wrapped default metadata on every read, and the
 * remaining fields are carried unchanged.
 */
package com.veltavo.adtech.nielsen.dcr.domain.sweden

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.nielsen.dcr.domain.NielsenContentMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload.ContentMetadata
import com.veltavo.adtech.nielsen.dcr.domain.YesNo
import com.veltavo.adtech.nielsen.dcr.domain.YesNoFlag

internal data class NielsenContentMetadataSE(
    private val commonMetadata: NielsenContentMetadataDefaultImpl,
    override val assetId: String,
    override val program: String,
    override val title: String,
    val userId: String,
    val ispremiumcontent: YesNo,
    val isautoplay: YesNo,
    val plugv: String,
    val clientpassparam: String
) : ContentMetadata {
  /**
   * Fixed for every instance and, being declared in the body, left out of the data class's equals,
   * copy and toString.
   */
  val platform: String = "Sonic"

  override val length: Duration
    get() = commonMetadata.length

  override val airDate: String
    get() = commonMetadata.airDate

  override val isFullEpisode: YesNoFlag
    get() = commonMetadata.isFullEpisode

  /**
   * Exposes the wrapped program, which the overridden program shadows; assetId is likewise
   * overridden, so the wrapped assetId is never read here.
   */
  val commonProgram: String
    get() = commonMetadata.program
}
