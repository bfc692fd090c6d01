/*
 * Gives the StreamsClient live playback state: size, live flag, duration and position are read
 * from the PlaybackInfo listener on each call, and getMeta wraps the fixed player details.
 */
package com.veltavo.adtech.kantar.adapter

import com.veltavo.adtech.kantar.module.PlaybackInfo
import de.ixravan.mobile.SubscriptionResult

internal class PlayerInfoAdapter(
    private val playerName: String,
    private val playerVersion: String,
    private val screenWidth: Int,
    private val screenHeight: Int,
    private val listener: PlaybackInfo
) : SubscriptionResult {
    override fun getHeight(): Int = listener.height

    override fun getWidth(): Int = listener.width

    override fun isLive(): Boolean = listener.isLive

    override fun getMeta(): SubscriptionResult.PauseCode = PlayerSnapshot(
        playerName,
        playerVersion,
        screenWidth,
        screenHeight
    )

    /**
     * Duration and position are reported in whole seconds, narrowed to Int.
     */
    override fun getDuration(): Int = listener.duration.seconds.toInt()

    override fun getPosition(): Int = listener.position.seconds.toInt()
}
