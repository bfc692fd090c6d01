/*
 * Bundles one US playback event: the common payload members are delegated to the given
 * CommonPayload, while device info, US content metadata and optional ad metadata are kept
 * alongside.
 */
package com.veltavo.adtech.nielsen.dcr.domain.usa

import com.veltavo.adtech.nielsen.dcr.domain.CommonPayload
import com.veltavo.adtech.nielsen.dcr.domain.NielsenAdMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.NielsenDeviceInfoDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload

class NielsenEventUs(common: CommonPayload, devInfo: NielsenDeviceInfoDefaultImpl, contentMetadata: NielsenContentMetadataUs, adMetadata: NielsenAdMetadataDefaultImpl?) :
  PlaybackPayload, CommonPayload by common {
  val devInfo = devInfo
  val contentAdMetadata = ContentAdMetadata(contentMetadata, adMetadata)

  /**
   * The ad is null when no ad metadata was passed in.
   */
  class ContentAdMetadata(val content: NielsenContentMetadataUs, val ad: NielsenAdMetadataDefaultImpl?)
}
