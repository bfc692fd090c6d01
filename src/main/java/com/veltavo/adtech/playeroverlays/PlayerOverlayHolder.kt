package com.veltavo.adtech.playeroverlays

import com.veltavo.adtech.playeroverlays.eventstream.config.EventStream

/**
 * A container for the provider object that the player overlays module requires.
 */
class PlayerOverlayHolder {

    /**
     * Allows setting provider objects for capabilities that
     * have pluggable provider placeholders in the Player Overlays module.
     */
    interface OverlayProvider {
        /**
         * Returns true if BLCore alternate config should be used to load the creative.
         */
        fun isBraneLioAlternateConfig(): Boolean

        /**
         * Returns true if Interactive Ads is enabled
         */
        fun isInteractiveAdsEnabled(): Boolean

        /**
         * @return config values for sending data to event streams system or null if they should not be sent
         */
        fun getEventStreamConfig(): EventStream?
    }

    /**
     * Allows static access to the provider in the holder.
     */
    companion object {
        /**
         * The provider for the object the holder manages.
         */
        @JvmStatic
        var provider: OverlayProvider? = null
    }
}
