/*
 * Function object that fetches OrientationController from the root scope of AppModules' Koin
 * application on each call.
 */
package com.veltavo.luna.presentation

import com.veltavo.luna.di.AppModules

object OrientationControllerProvider : () -> OrientationController {
    override fun invoke(): OrientationController {
        return AppModules.koinApplication.koin._scopeRegistry.rootScope.get(OrientationController::class, null, null)
    }
}
