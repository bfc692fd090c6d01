/*
 * Describes one Swedish ad. Asset id and break type satisfy AdMetadata, while length, the yes/no
 * flags, origin and its position in a sequence of ads are carried alongside.
 */
package com.veltavo.adtech.nielsen.dcr.domain.sweden

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.ads.AdBreak.BreakType
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload.AdMetadata
import com.veltavo.adtech.nielsen.dcr.domain.YesNo

internal data class NielsenAdMetadataSE(
    override val assetId: String,
    override val adType: BreakType,
    val length: Duration,
    val isprogrammatic: YesNo,
    val isthirdpartyad: YesNo,
    val adplatformorigin: String,
    val adidx: AdIndex
) : AdMetadata {

  data class AdIndex(private val adIndex: Int, private val totalAds: Int) {
    /**
     * Turns the zero-based adIndex into a one-based label, e.g. adIndex 0 with totalAds 3 gives
     * "1/3".
     */
    override fun toString(): String = (adIndex + 1).toString() + "/" + totalAds.toString()
  }
}
