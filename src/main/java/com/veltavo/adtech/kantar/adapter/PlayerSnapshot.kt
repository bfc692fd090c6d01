package com.veltavo.adtech.kantar.adapter

import de.ixravan.mobile.SubscriptionResult

/**
 * Fixed player details and screen size, built fresh on each getMeta() call of PlayerInfoAdapter.
 */
internal class PlayerSnapshot(
    private val playerName: String,
    private val playerVersion: String,
    private val screenWidth: Int,
    private val screenHeight: Int
) : SubscriptionResult.PauseCode {

    override fun getScreenHeight(): Int = screenHeight

    override fun getPlayerVersion(): String = playerVersion

    override fun getScreenWidth(): Int = screenWidth

    override fun getPlayer(): String = playerName
}
