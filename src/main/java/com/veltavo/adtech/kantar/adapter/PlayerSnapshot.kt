package com.veltavo.adtech.kantar.adapter

import de.ixravan.mobile.l

/**
 * Fixed player details and screen size, built fresh on each d() call of PlayerInfoAdapter.
 */
internal class PlayerSnapshot(
    private val playerName: String,
    private val playerVersion: String,
    private val screenWidth: Int,
    private val screenHeight: Int
) : l.a {

    override fun a(): Int = screenHeight

    override fun b(): String = playerVersion

    override fun c(): Int = screenWidth

    override fun d(): String = playerName
}
