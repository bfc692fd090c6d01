/*
 * Produces Denmark Nielsen event payloads for one playback session. Device info with the
 * first-party id is built once at construction and shared by every payload. Each startSection call
 * builds fresh content metadata stamped with that section's start time, and ad metadata for ad
 * sections, then returns a factory that captures them. Each payload the factory makes joins the
 * common event fields for the given position and event type with these captured parts.
 */
package com.veltavo.adtech.nielsen.dcr.module.denmark

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.domain.NielsenAdMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.denmark.NielsenContentMetadataDK
import com.veltavo.adtech.nielsen.dcr.domain.denmark.NielsenDataDK
import com.veltavo.adtech.nielsen.dcr.domain.denmark.NielsenDeviceInfoDK
import com.veltavo.adtech.nielsen.dcr.module.NielsenFirstPartyId
import com.veltavo.adtech.nielsen.dcr.module.NielsenPayloadFactory
import com.veltavo.adtech.nielsen.dcr.module.NielsenSectionStarter
import com.veltavo.adtech.nielsen.dcr.module.PlaybackSection
import com.veltavo.adtech.nielsen.dcr.module.toNielsenAdMetadata
import com.veltavo.adtech.nielsen.dcr.module.toNielsenDeviceInfo
import com.veltavo.adtech.nielsen.dcr.module.toNielsenMetadata
import com.veltavo.adtech.nielsen.dcr.module.usa.UsaEventFactory

internal class DenmarkEventFactory(
    private val config: NielsenDcrConfig,
    session: SessionMetadata,
    private val loadedMetadata: LoadedMetadata,
    firstPartyId: NielsenFirstPartyId,
    private val sessionId: String,
) : NielsenSectionStarter {

    /**
     * Built once per instance, so every section and event of this session reuses the same device
     * info and first-party id. The creation time is sent as a string.
     */
    private val userInfo = NielsenDeviceInfoDK(
        commonDeviceInfo = toNielsenDeviceInfo(
            config = config,
            sessionMetadata = session,
        ),
        fpid = firstPartyId.id,
        fpcrtm = firstPartyId.created.toString(),
    )

    /**
     * Content and ad metadata are built here once per section. Every event sent through the
     * returned factory carries the same values until startSection is called again.
     */
    override fun startSection(section: PlaybackSection, startTimestampMs: Long): NielsenPayloadFactory {
        val contentMetadata = buildContentMetadata(startTimestampMs)
        val adMetadata = if (section is PlaybackSection.AdSection) {
            toNielsenAdMetadata(adState = section.adState)
        } else {
            null
        }
        return NielsenPayloadFactory { timestamp, event ->
            createEvent(section, contentMetadata, adMetadata, timestamp, event)
        }
    }

    private fun createEvent(
        section: PlaybackSection,
        contentMetadata: NielsenContentMetadataDK,
        adMetadata: NielsenAdMetadataDefaultImpl?,
        timestamp: StreamPosition,
        event: PlaybackPayload.EventType,
    ) = NielsenDataDK(
        common = UsaEventFactory.create(
            position = timestamp,
            event = event,
            sessionId = sessionId,
            section = section,
        ),
        devInfo = userInfo,
        contentMetadata = contentMetadata,
        adMetadata = adMetadata,
    )

    /**
     * Rebuilds the common metadata from the loaded metadata on each call. The Denmark factory then
     * adds the fields that depend on the start time.
     */
    private fun buildContentMetadata(startedAtMs: Long): NielsenContentMetadataDK {
        val commonMetadata = toNielsenMetadata(
            loadedMetadata = loadedMetadata,
            characterLimit = config.maxRetries,
        )

        return DenmarkContentMetadataFactory.create(
            loadedMetadata = loadedMetadata,
            commonMetadata = commonMetadata,
            startTimestampMs = startedAtMs,
        )
    }
}
