package com.veltavo.tve.eventmanager.componenteventtriggers

/**
 * Called with one filter event model at a time.
 */
interface ModelEventListener {
    /**
     * Model event listener for each [model]
     *
     * @param model trigger event for resolved model within a list of content models
     */
    fun triggerModelEvent(
        model: TabbedComponentFilterEventModel
    )
}
