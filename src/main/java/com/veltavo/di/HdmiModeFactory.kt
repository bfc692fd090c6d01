/*
 * Serves the HdmiModeSwitcher type with a UhdHdmiModeSwitcher built from the application context
 * of the scope; PlayerPresenterFactory looks the switcher up by that type.
 */
package com.veltavo.di

import com.veltavo.utils.hdmi.mode.HdmiModeSwitcher
import com.veltavo.utils.hdmi.mode.UhdHdmiModeSwitcher
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

object HdmiModeFactory : (Scope, ParametersHolder) -> HdmiModeSwitcher {

    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        UhdHdmiModeSwitcher(instanceKoinScope.androidContext())
}
