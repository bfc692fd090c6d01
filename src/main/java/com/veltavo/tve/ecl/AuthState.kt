package com.veltavo.tve.ecl

/**
 * Where the legacy-token migration and single sign-on stand.
 */
sealed class AuthState {
    object Initial : AuthState()
    object SuccessState : AuthState()
    object FailedState : AuthState()
    object FallbackState : AuthState()
    object UnavailableState : AuthState()
    data class AuthorizedState(val ssoToken: String, val authzTTL: Long) : AuthState()
}
