/*
 * Builds a DeviceCapabilitiesAdapter from the application context and a DeviceCodecCapabilities
 * resolved from the same scope, so a DeviceCodecCapabilities definition must be resolvable before
 * this adapter can be created; parameters are unused.
 */
package com.veltavo.di

import com.veltavo.capabilities.DeviceCapabilitiesAdapter
import com.veltavo.capabilities.DeviceCodecCapabilities
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

internal object CapabilityWithClientFactory : (Scope, ParametersHolder) -> DeviceCapabilitiesAdapter {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        DeviceCapabilitiesAdapter(
            instanceKoinScope.androidContext(),
            instanceKoinScope.get(DeviceCodecCapabilities::class, null, null)
        )
}
