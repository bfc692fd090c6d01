/*
 * Checks a logger config before anything is built and throws IllegalArgumentException at the first
 * rule that fails. The endpoint, username, password and both tags must be non-blank. Dispatch
 * limits that are present must be positive.
 */
package com.veltavo.olof

/**
 * Validates if the provided config is valid
 */
@Suppress("ClassNaming")
internal class ConfigValidator {

    fun validate(config: SerializableConfigSource) {
        require(config.endpoint.isNotBlank()) { "Must the endpoint url for the remote logger API" }
        require(config.username.isNotBlank()) { "Must provide a username to access the remote logger API" }
        require(config.password.isNotBlank()) { "Must provide a password to access the remote logger API" }
        require(config.tags.omdBusinessService.isNotBlank()) { "Must provide the omd_business_service tag of the application being logged" }
        require(config.tags.omdService.isNotBlank()) { "Must provide the omd_service tag of the application being logged" }
        // The dispatch block and each of its limits are optional, so a null skips the check and
        // only supplied values are tested.
        config.dispatch?.let { validateBatchSettings(it) }
    }

    private fun validateBatchSettings(dispatchConfig: SerializableConfigSource.DispatchConfigSource) {
        dispatchConfig.maxQueueSize?.run { require(this > 0) { "Maximum queue size must be greater than 0" } }
        dispatchConfig.batchSize?.run { require(this > 0) { "Target dispatch batch size must be greater than 0" } }
        dispatchConfig.batchIntervalMs?.run { require(this > 0) { "Dispatch batch interval must be greater than 0" } }
    }

    /**
     * This private member takes precedence over the standard library require inside this class,
     * and it builds the message only when the check fails.
     */
    private fun require(value: Boolean, lazyMessage: () -> String) {
        if (!value) {
            val message = lazyMessage()
            throw IllegalArgumentException(message)
        }
    }
}
