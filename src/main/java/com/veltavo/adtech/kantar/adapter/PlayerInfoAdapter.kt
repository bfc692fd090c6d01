package com.veltavo.adtech.kantar.adapter

import com.veltavo.adtech.kantar.module.PlaybackInfo
import de.ixravan.mobile.l

/**
 * Feeds live player state to the library through listener; only the names and screen size are
 * fixed at construction.
 */
internal class PlayerInfoAdapter(
    private val playerName: String,
    private val playerVersion: String,
    private val screenWidth: Int,
    private val screenHeight: Int,
    private val listener: PlaybackInfo
) : l {
    override fun a(): Int = listener.getHeight2()

    override fun b(): Int = listener.getWidth2()

    override fun c(): Boolean = listener.isLive()

    override fun d(): l.a = PlayerSnapshot(
        playerName,
        playerVersion,
        screenWidth,
        screenHeight
    )

    /**
     * Duration and position are truncated to whole seconds; 90.9 seconds reports as 90.
     */
    override fun getDuration(): Int = listener.getDuration().toSeconds().toInt()

    override fun getPosition(): Int = listener.getPosition().toSeconds().toInt()
}
