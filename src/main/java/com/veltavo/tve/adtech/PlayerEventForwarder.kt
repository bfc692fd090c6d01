/*
 * Forwards player callback payloads to the DiscoveryEventTracker. Each of the nine PlayerCallback
 * overrides does the same thing: a non-null payload is passed to trackEvent and a null payload is
 * dropped. The tracker is the only state, so the callbacks can arrive in any order.
 */
package com.veltavo.tve.adtech

import com.veltavo.android.events.callbacks.PlayerCallback
import com.veltavo.android.events.payloads.AdBeaconPayload
import com.veltavo.android.events.payloads.AdBreakBeaconPayload
import com.veltavo.android.events.payloads.AdBreakPayload
import com.veltavo.android.events.payloads.AdPayload
import com.veltavo.android.events.payloads.AmazonA9Payload
import com.veltavo.android.events.payloads.ChapterPayload
import com.veltavo.android.events.payloads.PlaybackPayload
import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.VideoViewBeaconPayload
import com.veltavo.tve.data.model.events.DiscoveryEventTracker

/**
 * The tracker is a public val, so callers can reach the same instance the forwarder writes to.
 */
class PlayerEventForwarder(val discoveryEventTracker: DiscoveryEventTracker) : PlayerCallback {
    override fun FireAdBreakEvent(payload: AdBreakPayload?) {
        // The safe call means a null payload never reaches trackEvent, and the callback returns
        // without reporting anything.
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }

    override fun FireAdEvent(payload: AdPayload?) {
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }

    override fun FireBeaconAdBreakEvent(payload: AdBreakBeaconPayload?) {
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }

    override fun FireBeaconAdEvent(payload: AdBeaconPayload?) {
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }

    override fun FireBeaconAmazonA9Event(payload: AmazonA9Payload?) {
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }

    override fun FireBeaconVideoViewEvent(payload: VideoViewBeaconPayload?) {
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }

    override fun FireChapterEvent(payload: ChapterPayload?) {
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }

    override fun FirePlaybackEvent(payload: PlaybackPayload?) {
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }

    override fun FireVideoPlayerEvent(payload: VideoPlayerPayload?) {
        payload?.let { discoveryEventTracker.trackEvent(it) }
    }
}
