/*
 * Defines the payload contract on top of CommonPayload, along with the enums and nested metadata
 * interfaces that payloads use. Each enum carries the string value it maps to.
 */
package com.veltavo.adtech.nielsen.dcr.domain

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.ads.AdBreak

interface PlaybackPayload: CommonPayload {

    enum class PayloadType(val value: String) {
        CONTENT("content"),
        AD("ad")
    }

    enum class EventType(val value: String) {
        PLAYHEAD("playhead"),
        COMPLETE("complete"),
        DELETE("delete")
    }

    interface AdMetadata {
        val assetId: String
        val adType: AdBreak.BreakType
    }

    interface DeviceInfo {
        val devId: String
        val uoo: Boolean
        val apn: String
        val apv: String
    }

    interface ContentMetadata {

        /**
         * Delivery types map to the codes "1" and "2" rather than to their names.
         */
        enum class ContentDeliveryType(val value: String) {
            LINEAR("1"),
            DYNAMIC_AD_INSERTION("2")
        }

        /**
         * Interface default; an implementer that does not override it reports "content".
         */
        val contentType: String
            get() = "content"

        val assetId: String
        val program: String
        val title: String
        val length: Duration
        val airDate: String
        val isFullEpisode: YesNoFlag

    }
}
