package com.veltavo.luna.presentation.viewmodel

import java.io.Serializable

/**
 * Defines the mode in which the Auth Screen is launched
 */
sealed class AuthLaunchMode: Serializable {

    /**
     * Auth Screen is launched in default auth mode
     */
    object AuthModeDefaults: AuthLaunchMode()

    /**
     * Auth Screen is launched in fallback mode
     */
    object Fallback: AuthLaunchMode()
}
