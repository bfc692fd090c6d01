package com.veltavo.tve.eventmanager.componenteventtriggers

/**
 * Listens to cast state changes and user interactions with the cast icons.
 *
 * @see CastStateTrigger
 */
interface CastStateListener2 {

    /**
     * Triggered when the cast state of any cast device changes.
     *
     * Possible cast state values:
     * - NO_DEVICES_AVAILABLE
     * - NOT_CONNECTED
     * - CONNECTING
     * - CONNECTED
     *
     * @param castState New state of the cast device.
     */
    fun onCastStateChanged(castState: Int)

    /**
     * Triggered on cast button click.
     */
    fun onCastClicked()
}
