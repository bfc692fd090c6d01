/*
 * Creates a FullscreenDialog from the Context passed as parameter 0 and an android.os.Handler
 * resolved from the scope, so a Handler definition must be resolvable for this to succeed.
 */
package com.veltavo.di

import android.content.Context
import android.os.Handler
import com.veltavo.playerview.FullscreenDialog
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

internal object PlayerViewFactory : (Scope, ParametersHolder) -> FullscreenDialog {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        FullscreenDialog(
            instanceParametersHolder.elementAt(0, Context::class),
            instanceKoinScope.get(Handler::class, null, null)
        )
}
