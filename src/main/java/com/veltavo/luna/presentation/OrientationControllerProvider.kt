package com.veltavo.luna.presentation

import com.veltavo.luna.di.AppModules

/**
 * Resolved from AppModules.koinApplication on every call rather than cached.
 */
object OrientationControllerProvider : () -> OrientationController {
    override fun invoke(): OrientationController {
        return AppModules.koinApplication.d().c().e(OrientationController::class, null, null)
    }
}
