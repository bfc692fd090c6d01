package com.veltavo.adtech.nielsen.dcr.domain.usa

import com.veltavo.adtech.nielsen.dcr.domain.CommonPayload
import com.veltavo.adtech.nielsen.dcr.domain.DefaultAdMetadata
import com.veltavo.adtech.nielsen.dcr.domain.DefaultDeviceInfo
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload

/**
 * Everything in CommonPayload is forwarded to common, so only device info and the content/ad pair
 * are held here.
 */
class NielsenEventUs(common: CommonPayload, devInfo: DefaultDeviceInfo, contentMetadata: NielsenContentMetadataUS, adMetadata: DefaultAdMetadata?) :
  PlaybackPayload, CommonPayload by common {
  override val devInfo = devInfo
  override val contentAdMetadata = ContentAdMetadata(contentMetadata, adMetadata)

  /**
   * ad is null when no ad metadata is supplied, for example while content is playing.
   */
  class ContentAdMetadata(val content: NielsenContentMetadataUS, val ad: DefaultAdMetadata?)
}
