package com.veltavo.luna

/**
 * Receives the state a ComponentHandler moves its component to.
 */
interface StateCallback {
    fun transitionTo(state: ComponentHandler)
}
