package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload

/**
 * Listens to error events
 *
 * @see ErrorEventTrigger
 */
interface ErrorEventListener {

    /**
     * Triggered on video error
     *
     * @param errorEvent contains error information found [PlayerErrorEventModel]
     */
    fun onPlayerError(errorEvent: PlayerErrorEventModel)

    /**
     * Triggered on network error
     *
     * @param errorEvent contains network error information found [NetworkErrorEvent]
     */
    fun onNetworkError(errorEvent: NetworkErrorEvent)

    /**
     * Triggered on API error
     *
     * @param errorEvent contains API error information found [ApiErrorEvent]
     */
    fun onApiError(errorEvent: ApiErrorEvent)

    /**
     * Sends the error payload to the event tracker
     *
     * @param errorEventPayload : error payload contains information [ErrorEventPayload].
     */
    fun sendErrorEvent(errorEventPayload: ErrorEventPayload)

    /**
     * Triggered when a content model is not found
     *
     * @param errorEvent contains error information found [NoContentErrorEventModel]
     */
    fun onContentNotFound(errorEvent: NoContentErrorEventModel)
}
