/*
 * Creates DeviceCodecCapabilities from the application context held by the resolving Koin scope;
 * the caller's parameters are never read.
 */
package com.veltavo.di

import com.veltavo.capabilities.DeviceCodecCapabilities
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

internal object CapabilityFactory : (Scope, ParametersHolder) -> DeviceCodecCapabilities {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        DeviceCodecCapabilities(
            instanceKoinScope.androidContext()
        )
}
