package com.veltavo.adtech.comscore.module

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.domain.auditel.createMetadataPair as createAuditelMetadataPair
import com.veltavo.adtech.comscore.domain.mms.createMetadataPair as createMmsMetadataPair
import com.veltavo.adtech.comscore.domain.models.ContentMetadata2
import com.veltavo.adtech.comscore.domain.services.AdMetadataFactory
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.events.LoadedMetadata

/**
 * Function for creating objects that will be used to provide data about current playback
 * to comscore library. The creation of those objects are dependant on Market used in application.
 */
internal fun createMediaSession(
    comscoreMetadata: ComscoreMetadata,
    sessionMetadata: SessionMetadata,
    loadedMetadata: LoadedMetadata,
    playerDims: Dimensions
): Pair<ContentMetadata2, AdMetadataFactory>? =
    when (comscoreMetadata.siteId) {
        // Only SE and IT produce session data; every other market returns null, which means no
        // Comscore session.
        Market.SE -> createMmsMetadataPair(
            loadedMetadata, loadedMetadata.videoMetadata, sessionMetadata, comscoreMetadata, playerDims
        )
        // The IT path does not receive the session metadata, unlike the SE path.
        Market.IT -> createAuditelMetadataPair(
            loadedMetadata, loadedMetadata.videoMetadata, comscoreMetadata, playerDims
        )
        else -> null
    }
