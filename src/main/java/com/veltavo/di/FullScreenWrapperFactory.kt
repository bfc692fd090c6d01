/*
 * Wraps the FullScreenHandler passed as parameter 0 in a BackPressHandler; nothing is resolved
 * from the scope, so the caller must already hold a handler.
 */
package com.veltavo.di

import com.veltavo.playerview.BackPressHandler
import com.veltavo.playerview.FullScreenHandler
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

internal object FullScreenWrapperFactory : (Scope, ParametersHolder) -> BackPressHandler {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        BackPressHandler(
            instanceParametersHolder.elementAt(0, FullScreenHandler::class)
        )
}
