package com.veltavo.luna

/**
 * Observer of a template's view state; BaseTemplate tells each added observer of every transition.
 */
interface ComponentDelegate {
    fun onViewStateChanged(state: ComponentHandler) {}
}
