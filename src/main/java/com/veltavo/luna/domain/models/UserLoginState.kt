package com.veltavo.luna.domain.models

/**
 * The login state together with whether sonic found entitlements for the user.
 */
data class UserLoginState(val loginState: LoginState, val hasEntitlements: Boolean) {
    val isLoggedInAndEntitled: Boolean
        get() = loginState.isSignedIn() && hasEntitlements
}
