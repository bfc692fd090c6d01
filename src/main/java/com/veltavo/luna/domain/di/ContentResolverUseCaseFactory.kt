/*
 * Builds a PlaybackProviderFactory by pulling its four collaborators from the calling Koin scope.
 * The object is a plain Function2, so it can be passed wherever Koin expects a definition lambda.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.contentresolver.PlaybackProviderFactory
import com.veltavo.luna.domain.usecases.PlaybackInfoUseCase
import com.veltavo.luna.mappers.PlaybackItemMapper
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.luna.utils.DeviceInfoProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ContentResolverUseCaseFactory :
    Function2<Scope, DefinitionParameters, PlaybackProviderFactory> {
    /**
     * Each get resolves at call time and throws if the scope has no definition for that type.
     * parametersHolder is never read.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): PlaybackProviderFactory = PlaybackProviderFactory(
        resolverDelegate = _this.get<PlaybackInfoUseCase>(),
        sonicErrorMapper = _this.get<SonicErrorMapper>(),
        sonicContentMapper = _this.get<PlaybackItemMapper>(),
        deviceInfoProvider = _this.get<DeviceInfoProvider>()
    )
}
