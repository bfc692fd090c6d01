package com.veltavo.di

import com.veltavo.capabilities.DeviceCodecCapabilities
import discovery.koin.android.ext.koin.b
import discovery.koin.core.parameter.a
import discovery.koin.core.scope.Scope

/**
 * Built only from what the scope's b() extension supplies; takes no caller parameters.
 */
object CapabilityFactory : (Scope, a) -> DeviceCodecCapabilities {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a) =
        DeviceCodecCapabilities(
            instanceKoinScope.b()
        )
}
