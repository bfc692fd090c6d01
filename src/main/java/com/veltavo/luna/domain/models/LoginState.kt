package com.veltavo.luna.domain.models

/**
 * Whether the stored sonic token belongs to a signed-in user.
 */
sealed class LoginState {
    object LoggedInState : LoginState()
    object LoggedOutState : LoginState()

    fun isLoggedOut(): Boolean = this is LoggedOutState

    fun isSignedIn(): Boolean = this is LoggedInState
}
