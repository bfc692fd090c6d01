package com.veltavo.errors.recovery

/**
 * Keeps the recovery use cases built for a player session, so they can all be released together
 * when the session ends.
 */
class ErrorRecoveryHandler {
    private val useCases = mutableListOf<ErrorRecoveryUseCase>()

    @Synchronized
    fun register(useCase: ErrorRecoveryUseCase) {
        useCases.add(useCase)
    }

    @Synchronized
    fun unregisterAll() {
        useCases.forEach { it.release() }
        useCases.clear()
    }
}
