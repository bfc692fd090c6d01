/*
 * Creates a DebugOverlayAttacher from the scope's Context, DebugInfoTracker and
 * PlayerDebugViewManager. It is exposed through a companion-held instance rather than as an object
 * declaration.
 */
package com.veltavo.di

import android.content.Context
import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.debugoverlay.DebugOverlayAttacher
import com.veltavo.debugoverlay.PlayerDebugViewManager
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal class DebugOverlayFactory2 : Function2<Scope, ParametersHolder, DebugOverlayAttacher> {

    companion object {

        /**
         * The class has no fields, so this one shared instance can serve every resolution.
         */
        val instance = DebugOverlayFactory2()
    }

    override fun invoke(p1: Scope, p2: ParametersHolder): DebugOverlayAttacher = DebugOverlayAttacher(
        context             = p1.get<Context>(),
        extraDebugInfoHelper = p1.get<DebugInfoTracker>(),
        playerDebugViewManager = p1.get<PlayerDebugViewManager>()
    )
}
