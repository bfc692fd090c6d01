/*
 * Declares the hooks through which the player hands each analytics payload to the host app, one
 * method per payload kind; every parameter is nullable, so implementations must accept null.
 */
package com.veltavo.android.events.callbacks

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

/** Receives the player's analytics payloads (implemented by the host app). */
interface PlayerCallback {
    fun FireAdBreakEvent(payload: AdBreakPayload?)
    fun FireAdEvent(payload: AdPayload?)
    /**
     * The three beacon hooks receive payloads that share BeaconPayloadBase, with a sent or
     * acknowledged action.
     */
    fun FireBeaconAdBreakEvent(payload: AdBreakBeaconPayload?)
    fun FireBeaconAdEvent(payload: AdBeaconPayload?)
    fun FireBeaconAmazonA9Event(payload: AmazonA9Payload?)
    fun FireBeaconVideoViewEvent(payload: VideoViewBeaconPayload?)
    fun FireChapterEvent(payload: ChapterPayload?)
    fun FirePlaybackEvent(payload: PlaybackPayload?)
    fun FireVideoPlayerEvent(payload: VideoPlayerPayload?)
    /**
     * Has an empty default body, so implementers may leave it out.
     */
    fun FireAdClickToContact(payload: InteractionClickPayload?) {}
}
