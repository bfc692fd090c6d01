package com.veltavo.skipsection

import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController

/**
 * An MVP contract for the Skip Section functionality.
 */
interface SkipSectionContract {
    /**
     * Enumeration representing the types of skip commands that can be triggered from
     * player controls
     */
    enum class SkipType {
        SKIP_INTRO,
        SKIP_RECAP
    }

    /**
     * Called to attach a Player to the SkipSection
     *
     * @param player Reference to the Player API
     */
    fun <V> attach(player: V) where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability

    /**
     * Called when the user clicks on the skip button
     *
     * @param skipType The type of skip that was invoked
     */
    fun skip(skipType: SkipSectionContract.SkipType)

    /**
     * Called when the presenter is ready for release
     */
    fun dispose()

    /**
     * Call presenter to subscribe to overlay reset events
     */
    fun subscribeOverlayReset()

    /**
     * Views for Skip Section
     */
    interface View2 {
        /**
         * Called when we think that the skip intro/recap overlay is visible.
         */
        fun showSkipButton()

        fun onSectionStart()

        fun onRecapStart()

        /**
         * Retrieves the timeout duration from config
         */
        val skipIntroRecapTimeOutInSeconds: Int
    }
}
