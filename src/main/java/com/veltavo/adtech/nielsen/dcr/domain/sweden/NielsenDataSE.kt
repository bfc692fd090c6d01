/*
 * Swedish counterpart of the payload bundle. CommonPayload members delegate to common, and content
 * metadata plus optional ad metadata are paired at construction into contentAdPair.
 */
package com.veltavo.adtech.nielsen.dcr.domain.sweden

import com.veltavo.adtech.nielsen.dcr.domain.CommonPayload
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload.EventType

internal class NielsenDataSE(
    private val common: CommonPayload,
    val devInfo: NielsenDeviceInfoSE,
    contentMetadata: NielsenContentMetadataSE,
    adMetadata: NielsenAdMetadataSE?
) : PlaybackPayload, CommonPayload by common {
  /**
   * Created once; ad stays null for payloads built without ad metadata, so readers must check it
   * before use.
   */
  val contentAdPair: ContentAdPairSE = ContentAdPairSE(contentMetadata, adMetadata)

  override val type
    get() = common.type

  override val event: EventType
    get() = common.event

  public class ContentAdPairSE(
      val content: NielsenContentMetadataSE,
      val ad: NielsenAdMetadataSE?
  )
}
