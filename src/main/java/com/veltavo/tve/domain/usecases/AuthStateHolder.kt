package com.veltavo.tve.domain.usecases

import com.veltavo.tve.domain.model.AuthState

/**
 * The auth state last set, kept for the whole process.
 */
class AuthStateHolder {
    @Volatile
    var state: AuthState = AuthState.Idle
}
