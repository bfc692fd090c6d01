package com.veltavo.di

import com.veltavo.capabilities.DeviceCapabilitiesAdapter
import com.veltavo.capabilities.DeviceCodecCapabilities
import discovery.koin.android.ext.koin.b
import discovery.koin.core.parameter.a
import discovery.koin.core.scope.Scope

/**
 * Codec capabilities are resolved from the scope, so they are shared with whatever
 * CapabilityFactory provides there.
 */
object CapabilityWithClientFactory : (Scope, a) -> DeviceCapabilitiesAdapter {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a) =
        DeviceCapabilitiesAdapter(
            instanceKoinScope.b(),
            instanceKoinScope.g(DeviceCodecCapabilities::class, null, null)
        )
}
