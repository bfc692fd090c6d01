package com.veltavo.tve.domain.usecases

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState

/**
 * UseCase responsible for returning the profile of the currently authenticated user.
 *
 */
class CurrentProfileUseCase(private val lunaSDK: LunaInitializer) {

    /**
     * Get the profile of the currently authenticated user.
     */
    fun getCurrentProfile(): LoginState = lunaSDK.featureFlags.getLoginState()
}
