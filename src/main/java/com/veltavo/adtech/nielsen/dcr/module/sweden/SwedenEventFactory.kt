/*
 * Produces Sweden Nielsen event payloads for one playback session. Device info, including the
 * hashed email and the first-party id, is built once at construction and shared by all payloads.
 * Each startSection call builds content metadata, and Sweden ad metadata for ad sections, then
 * returns a factory that captures both. For each event, that factory adds the common event fields
 * for the given stream position and event type.
 */
package com.veltavo.adtech.nielsen.dcr.module.sweden

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.domain.NielsenUtils
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenAdMetadataSE
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenContentMetadataSE
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenDataSE
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenDeviceInfoSE
import com.veltavo.adtech.nielsen.dcr.module.NielsenFirstPartyId
import com.veltavo.adtech.nielsen.dcr.module.NielsenPayloadFactory
import com.veltavo.adtech.nielsen.dcr.module.NielsenSectionStarter
import com.veltavo.adtech.nielsen.dcr.module.PlaybackSection
import com.veltavo.adtech.nielsen.dcr.module.toNielsenDeviceInfo
import com.veltavo.adtech.nielsen.dcr.module.toNielsenMetadata
import com.veltavo.adtech.nielsen.dcr.module.usa.UsaEventFactory

internal class SwedenEventFactory(
    private val config: NielsenDcrConfig,
    private val session: SessionMetadata,
    private val loadedMetadata: LoadedMetadata,
    private val firstPartyId: NielsenFirstPartyId,
    private val sessionId: String,
) : NielsenSectionStarter {

    /**
     * Computed once when the factory is created. hemUnknown is the SHA-512 hex digest of the
     * user's email. It is empty when there is no user, no email, or hashing yields null.
     */
    private val nielsenMetadata = toNielsenDeviceInfo(
            config = config,
            sessionMetadata = session,
        )
        .let { deviceInfo ->
            NielsenDeviceInfoSE(
                commonDeviceInfo = deviceInfo,
                hemUnknown = session.user?.email
                    ?.let { NielsenUtils.sha512Hex(it) }
                    ?: "",
                fpid = firstPartyId.id,
                fpcrtm = firstPartyId.created.toString(),
            )
        }

    /**
     * The start timestamp is not used here, so Sweden content metadata carries no section start
     * time. The metadata is still rebuilt for each section.
     */
    override fun startSection(section: PlaybackSection, startTimestampMs: Long): NielsenPayloadFactory {
        val contentMetadata = buildContentMetadata()
        val adMetadata = if (section is PlaybackSection.AdSection) {
            SwedenAdMetadataFactory.create(adState = section.adState)
        } else {
            null
        }
        return NielsenPayloadFactory { timestamp, event ->
            createEvent(section, contentMetadata, adMetadata, timestamp, event)
        }
    }

    /**
     * Called for every event. Only the common part changes per call; the device, content and ad
     * parts are the same objects captured for the section.
     */
    private fun createEvent(
        section: PlaybackSection,
        contentMetadata: NielsenContentMetadataSE,
        adMetadata: NielsenAdMetadataSE?,
        timestamp: StreamPosition,
        event: PlaybackPayload.EventType,
    ) = NielsenDataSE(
        common = UsaEventFactory.create(
            position = timestamp,
            event = event,
            sessionId = sessionId,
            section = section,
        ),
        devInfo = nielsenMetadata,
        adMetadata = adMetadata,
        contentMetadata = contentMetadata,
    )

    /**
     * The common fields come from the loaded metadata. The Sweden factory then adds the user,
     * autoplay, premium and asset id fields from the session and config.
     */
    private fun buildContentMetadata(): NielsenContentMetadataSE {
        val commonMetadata = toNielsenMetadata(
            loadedMetadata = loadedMetadata,
            characterLimit = config.maxRetries,
        )

        return SwedenContentMetadataFactory.create(
            sessionMetadata = session,
            loadedMetadata = loadedMetadata,
            nielsenConfig = config,
            commonMetadata = commonMetadata,
        )
    }
}
