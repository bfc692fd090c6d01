/*
 * Passes Luna's feature-flag login-state stream straight through, adding no filtering or thread
 * switching.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import io.reactivex.Observable

/**
 * Streams the Luna user's login state.
 */
class GetLunaUserUseCase(private val lunaSDK: LunaInitializer) {
    fun getLunaUser(): Observable<LoginState> = lunaSDK.featureFlags.observeLoginState()
}
