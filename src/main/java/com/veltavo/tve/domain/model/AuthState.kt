package com.veltavo.tve.domain.model

/**
 * Where the sign-in screen's web authentication stands, shared between the sign-in screen and the
 * pages that reload once the user has signed in.
 */
sealed class AuthState {
    object Idle : AuthState()
    object Loading : AuthState()
    data class Error(val errorType: String) : AuthState()
    object WaitForLogInCompletion : AuthState()
    object HasLoggedInEvent : AuthState()
    object Cleared : AuthState()
}
