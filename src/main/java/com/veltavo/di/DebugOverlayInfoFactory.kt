/*
 * Builds a DebugTouchTriggerDetector that pairs the scope's DebugTriggerPatternProvider with its
 * PlayerDebugViewManager. The ParametersHolder argument is not read.
 */
package com.veltavo.di

import com.veltavo.debugoverlay.DebugTouchTriggerDetector
import com.veltavo.debugoverlay.DebugTriggerPatternProvider
import com.veltavo.debugoverlay.PlayerDebugViewManager
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [DebugTouchTriggerDetector] scoped instantiation. */
internal object DebugOverlayInfoFactory : Function2<Scope, ParametersHolder, DebugTouchTriggerDetector> {

    /**
     * PlayerDebugViewManager is also requested by the overlay, exception and track debug
     * factories, so all of them get whatever instance the scope's binding for that type supplies.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): DebugTouchTriggerDetector = DebugTouchTriggerDetector(
        debugViewTriggeringPatternProvider = p1.get<DebugTriggerPatternProvider>(),
        playerDebugViewManager = p1.get<PlayerDebugViewManager>()
    )
}
