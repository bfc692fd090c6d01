package com.veltavo.di

import android.content.Context
import android.os.Handler
import com.veltavo.playerview.FullscreenDialog
import discovery.koin.core.parameter.a
import discovery.koin.core.scope.Scope

object PlayerViewFactory : (Scope, a) -> FullscreenDialog {
    /**
     * The context must be passed by the caller as parameter 0; only the handler comes from the
     * scope.
     */
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a) =
        FullscreenDialog(
            instanceParametersHolder.a(0, Context::class),
            instanceKoinScope.g(Handler::class, null, null)
        )
}
