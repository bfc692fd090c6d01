package com.veltavo.di

import com.veltavo.playerview.FullscreenStateSaver
import discovery.koin.android.ext.koin.b
import discovery.koin.core.parameter.a
import discovery.koin.core.scope.Scope

/**
 * Built only from the scope's b() extension; the parameters holder is never read.
 */
object PlayerViewRendererFactory : (Scope, a) -> FullscreenStateSaver {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a): FullscreenStateSaver {
        return FullscreenStateSaver(instanceKoinScope.b())
    }
}
