package com.veltavo.tve.eventmanager.screeneventtriggers

/**
 * Receives error reports, either as a message alone or with a name.
 */
interface ErrorCallback2 {

    fun onError(errorMessage: String)

    fun onNamedError(errorName: String, errorMessage: String)
}
