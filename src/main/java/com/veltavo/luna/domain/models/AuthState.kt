package com.veltavo.luna.domain.models

/**
 * Where the check of EU portability (using the subscription while abroad in the EU) stands, as the
 * pages report it: idle, or loading.
 */
sealed class AuthState {
    object Idle : AuthState()
    object Loading : AuthState()
}

/** The portability use case's name for the state. */
typealias EuPortabilityState = AuthState

/** The portability status store's name for the state. */
typealias EUPortabilityStatus = AuthState
