package com.veltavo.di

import com.veltavo.utils.hdmi.mode.HdmiModeSwitcher
import com.veltavo.utils.hdmi.mode.UhdHdmiModeSwitcher
import discovery.koin.android.ext.koin.b
import discovery.koin.core.parameter.a
import discovery.koin.core.scope.Scope

/**
 * Returned as HdmiModeSwitcher, so callers never depend on the UHD implementation directly.
 */
object HdmiModeFactory : (Scope, a) -> HdmiModeSwitcher {

    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a) =
        UhdHdmiModeSwitcher(instanceKoinScope.b())
}
