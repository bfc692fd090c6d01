/*
 * Turns each playback section into a factory that produces US Nielsen events. When a section
 * starts, the content metadata and the optional ad metadata are built once, and the returned
 * lambda captures them. Each later call to that lambda, with a stream position and an event type,
 * builds a fresh event: new common fields and timestamp, with the captured metadata and the device
 * info that was built when this instance was created. A caller therefore has to call startSection
 * again to pick up a new section, and every payload from one section shares the same metadata
 * objects.
 */
package com.veltavo.adtech.nielsen.dcr.module.usa

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.domain.CommonPayload
import com.veltavo.adtech.nielsen.dcr.domain.NielsenAdMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.NielsenCommonPayloadImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.usa.NielsenContentMetadataUs
import com.veltavo.adtech.nielsen.dcr.domain.usa.NielsenEventUs
import com.veltavo.adtech.nielsen.dcr.module.NielsenPayloadFactory
import com.veltavo.adtech.nielsen.dcr.module.NielsenSectionStarter
import com.veltavo.adtech.nielsen.dcr.module.PlaybackSection
import com.veltavo.adtech.nielsen.dcr.module.toNielsenAdMetadata
import com.veltavo.adtech.nielsen.dcr.module.toNielsenDeviceInfo
import com.veltavo.adtech.nielsen.dcr.module.toNielsenMetadata
import java.util.Date

internal class UsaEventFactory(
    private val config: NielsenDcrConfig,
    private val session: SessionMetadata,
    private val loadedMetadata: LoadedMetadata,
    private val sessionId: String,
) : NielsenSectionStarter {
    /**
     * Built once per instance from the config and the session, then reused for every section and
     * every event this instance produces.
     */
    private val deviceInfo =
        toNielsenDeviceInfo(config, session)

    override fun startSection(
        section: PlaybackSection,
        startTimestampMs: Long,
    ): NielsenPayloadFactory {
        // This runs on each startSection call, so every section start rebuilds the shared metadata
        // from loadedMetadata and from config.maxRetries.
        val contentMetadata =
            UsaContentMetadataFactory
                .createUsaContentMetadata(
                    loadedMetadata = loadedMetadata,
                    nielsenConfig = config,
                    commonMetadata =
                    toNielsenMetadata(loadedMetadata, config.maxRetries),
                )
        // Only ad sections carry ad metadata; for content sections this stays null, and the US
        // serializer then writes a null adMetadata.
        val adMetadata = if (section is PlaybackSection.AdSection) toNielsenAdMetadata(section.adState) else null
        // The lambda keeps section, contentMetadata and adMetadata from this call, so events from
        // the same factory differ only in position, event type and timestamp.
        return NielsenPayloadFactory { position, type ->
            buildEvent(
                section = section,
                contentMetadata = contentMetadata,
                adMetadata = adMetadata,
                position = position,
                eventType = type,
            )
        }
    }

    /**
     * Each call goes through create, so the utc stamp is the time the event is built, not the time
     * the section started.
     */
    private fun buildEvent(
        section: PlaybackSection,
        contentMetadata: NielsenContentMetadataUs,
        adMetadata: NielsenAdMetadataDefaultImpl?,
        position: StreamPosition,
        eventType: PlaybackPayload.EventType,
    ): PlaybackPayload =
        NielsenEventUs(
            common = create(position, eventType, sessionId, section),
            devInfo = deviceInfo,
            contentMetadata = contentMetadata,
            adMetadata = adMetadata,
        )

    companion object {
        /**
         * The fields every region's payload shares: an ad section's payloads are of type AD, all
         * others of type CONTENT, stamped with the current time.
         */
        fun create(
            position: StreamPosition,
            event: PlaybackPayload.EventType,
            sessionId: String,
            section: PlaybackSection,
        ): CommonPayload = NielsenCommonPayloadImpl(
            position = position,
            event = event,
            sessionId = sessionId,
            type = if (section is PlaybackSection.AdSection) PlaybackPayload.PayloadType.AD else PlaybackPayload.PayloadType.CONTENT,
            utc = Date(),
        )
    }
}
