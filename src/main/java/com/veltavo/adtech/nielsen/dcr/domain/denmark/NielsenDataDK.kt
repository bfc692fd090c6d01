/*
 * Bundles one Denmark playback payload. CommonPayload members are delegated to the supplied common
 * object, device info is kept as given, and content and optional ad metadata are paired once at
 * construction.
 */
package com.veltavo.adtech.nielsen.dcr.domain.denmark

import com.veltavo.adtech.nielsen.dcr.domain.CommonPayload
import com.veltavo.adtech.nielsen.dcr.domain.NielsenAdMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload.EventType

public class NielsenDataDK(
    private val common: CommonPayload,
    val devInfo: NielsenDeviceInfoDK,
    contentMetadata: NielsenContentMetadataDK,
    adMetadata: NielsenAdMetadataDefaultImpl?
) : PlaybackPayload, CommonPayload by common {
  /**
   * Built once from the constructor arguments; ad is null when no ad metadata was passed, so
   * readers must check it.
   */
  val contentAdPair: ContentAdPairDK = ContentAdPairDK(contentMetadata, adMetadata)

  override val type
    get() = common.type

  override val event: EventType
    get() = common.event

  public class ContentAdPairDK(
      val content: NielsenContentMetadataDK,
      val ad: NielsenAdMetadataDefaultImpl?
  )
}
