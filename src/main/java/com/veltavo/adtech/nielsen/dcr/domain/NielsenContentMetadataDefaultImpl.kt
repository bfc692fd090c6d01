/*
 * Data-class carrier for content metadata; contentType is not a constructor field, so it keeps the
 * default "content".
 */
package com.veltavo.adtech.nielsen.dcr.domain

import com.veltavo.adtech.common.Duration

data class NielsenContentMetadataDefaultImpl(
    override val assetId: String,
    override val program: String,
    override val title: String,
    override val length: Duration,
    override val airDate: String,
    override val isFullEpisode: YesNoFlag
) : PlaybackPayload.ContentMetadata
