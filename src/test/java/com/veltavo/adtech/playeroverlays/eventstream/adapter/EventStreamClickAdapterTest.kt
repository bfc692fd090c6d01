/*
 * Checks that EventStreamClickAdapter passes an InteractiveAdClickData click to the host's
 * PlayerCallback as an InteractionClickPayload. The callback implements every method as a no-op
 * except FireAdClickToContact, which records its payload. The adapter is built from an EventStream
 * config's playerCallback, so the test also covers that the config keeps the callback it was
 * given.
 */
package com.veltavo.adtech.playeroverlays.eventstream.adapter

import com.veltavo.adtech.playeroverlays.eventstream.config.EventStream
import com.veltavo.adtech.playeroverlays.eventstream.models.InteractiveAdClickData
import com.veltavo.android.events.callbacks.PlayerCallback
import com.veltavo.android.events.payloads.AdBeaconPayload
import com.veltavo.android.events.payloads.AdBreakBeaconPayload
import com.veltavo.android.events.payloads.AdBreakPayload
import com.veltavo.android.events.payloads.AdPayload
import com.veltavo.android.events.payloads.AmazonA9Payload
import com.veltavo.android.events.payloads.ChapterPayload
import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.android.events.payloads.PlaybackPayload
import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.VideoViewBeaconPayload
import org.junit.Assert.assertEquals
import org.junit.Test

class EventStreamClickAdapterTest {

    /**
     * Nullable, so a null payload would also be recorded and then fail at clicks.single()!!.
     */
    private val clicks = mutableListOf<InteractionClickPayload?>()

    /**
     * Any other Fire call is ignored, so only click-to-contact payloads show up in clicks.
     */
    private val playerCallback = object : PlayerCallback {
        override fun FireAdBreakEvent(payload: AdBreakPayload?) = Unit
        override fun FireAdEvent(payload: AdPayload?) = Unit
        override fun FireBeaconAdBreakEvent(payload: AdBreakBeaconPayload?) = Unit
        override fun FireBeaconAdEvent(payload: AdBeaconPayload?) = Unit
        override fun FireBeaconAmazonA9Event(payload: AmazonA9Payload?) = Unit
        override fun FireBeaconVideoViewEvent(payload: VideoViewBeaconPayload?) = Unit
        override fun FireChapterEvent(payload: ChapterPayload?) = Unit
        override fun FirePlaybackEvent(payload: PlaybackPayload?) = Unit
        override fun FireVideoPlayerEvent(payload: VideoPlayerPayload?) = Unit
        override fun FireAdClickToContact(payload: InteractionClickPayload?) {
            clicks += payload
        }
    }

    @Test
    fun clickToContactOfABrightLineCreativeReachesTheHostCallback() {
        // No error callback, since this path is not expected to report errors.
        val config = EventStream(playerCallback, errorCallback = null)
        val adapter = EventStreamClickAdapter(config.playerCallback)

        // The creative id arrives as the string "4711".
        adapter.onInteractionClick(InteractiveAdClickData("4711", "blConversionEmail_12"))

        val payload = clicks.single()!!
        // The payload holds the creative id as the integer 4711.
        assertEquals(4711, payload.creativeId)
        assertEquals("blConversionEmail_12", payload.templateId)
    }
}
