/*
 * Registers the feature-level Koin definitions: a FeatureController built from a SonicUseCase and
 * a LunaConfigStore taken from the container, plus UserFeature, its V2PreferencesFlag and a
 * GetUserTerritoryUseCase that is rebuilt on each request. Koin's module() hands a new Module to
 * invoke, which passes it on to defineModule.
 */
package com.veltavo.luna.di

import org.koin.dsl.module

import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.domain.usecases.SonicUseCase
import com.veltavo.luna.domain.usecases.user.GetUserTerritoryUseCase
import com.veltavo.luna.features.FeatureController
import com.veltavo.luna.features.UserFeature
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeatureDiModule : (Module) -> Unit {
    override fun invoke(module: Module) = defineModule(module)

    /**
     * Serves as a Koin definition function; because it is registered with single, it runs once, on
     * the first request, and it ignores the parameters.
     */
    object FeatureControllerFactory : Function2<Scope, DefinitionParameters, FeatureController> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): FeatureController {
            return FeatureController(
                sonicUseCase = scope.get<SonicUseCase>(),
                lunaSharedPreferencesRepository = scope.get<LunaConfigStore>()
            )
        }
    }

    fun defineModule(module: Module) {
        with(module) {
            single<FeatureController>(definition = FeatureControllerFactory)
            single { UserFeature.V2PreferencesFlag() }
            factory { GetUserTerritoryUseCase(get()) }
            // The feature behind LunaInitializer's startupFeature: one per container.
            single {
                // Koin matches the 26 arguments to UserFeature's constructor by position and
                // inferred type, and androidContext() throws unless an Android context was
                // supplied when Koin started.
                UserFeature(
                    get(), androidContext(), get(), get(), get(), get(), get(), get(), get(), get(),
                    get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                    get(), get(), get(), get(), get(), get()
                )
            }
        }
    }
}

fun provideFeatureModule(): Module = module(moduleDeclaration = FeatureDiModule)
