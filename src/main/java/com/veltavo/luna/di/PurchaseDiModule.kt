/*
 * Wires the purchase and subscription graph into Koin. Koin creates one PurchaseFeature singleton
 * on first request and hands it to every purchase and subscription use case that needs it. The use
 * cases themselves are factories, rebuilt on each injection. AuthRepository and
 * PortabilityStatusStore are singletons, so every EuPortabilityUseCase shares one store. Three
 * definitions forward to package-level builders of the same name, and the rest construct their
 * objects directly from the scope.
 */
package com.veltavo.luna.di

import org.koin.dsl.module

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.login.PortabilityStatusStore
import com.veltavo.luna.domain.repository.AuthRepository
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.purchase.GetProductsForPackageUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseFlowUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchasePackageUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseUseCase2
import com.veltavo.luna.domain.usecases.subscriptions.EuPortabilityUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionCheckUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionStatusUseCase
import com.veltavo.luna.features.purchase.PurchaseFeature
import com.veltavo.luna.features.purchase.PurchaseFeature2
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PurchaseDiModule : (Module) -> Unit {
    override fun invoke(module: Module) = defineModule(module)

    object PurchaseFeatureDefinition : Function2<Scope, DefinitionParameters, PurchaseFeature> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseFeature {
            return PurchaseFeature()
        }
    }

    object PurchaseDefinition : Function2<Scope, DefinitionParameters, PurchaseFeature2> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseFeature2 {
            // The package qualifier makes this call reach the com.veltavo.luna.di declaration
            // rather than this nested object, and scope and parameters pass through unchanged.
            return com.veltavo.luna.di.PurchaseDefinition(scope, parameters)
        }
    }

    object PurchaseHandlerFactory :
        Function2<Scope, DefinitionParameters, PurchasePackageUseCase> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchasePackageUseCase {
            // Forwards the same way as PurchaseDefinition, here producing a new
            // PurchasePackageUseCase on each request.
            return com.veltavo.luna.di.PurchaseHandlerFactory(scope, parameters)
        }
    }

    object PurchaseFlowFactory : Function2<Scope, DefinitionParameters, GetProductsForPackageUseCase> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): GetProductsForPackageUseCase {
            // Forwards likewise; as a factory it runs on every GetProductsForPackageUseCase
            // request, including each time a PurchaseFlowUseCase is built.
            return com.veltavo.luna.di.PurchaseFlowFactory(scope, parameters)
        }
    }

    object PurchaseUseCaseFactory : Function2<Scope, DefinitionParameters, PurchaseUseCase2> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseUseCase2 {
            // The singleton PurchaseFeature fills the billing-client provider slot, so every
            // PurchaseUseCase2 works against the same instance.
            return PurchaseUseCase2(
                sonicRepository = scope.get<SonicApiRepository>(),
                iapBillingClientProvider = scope.get<PurchaseFeature>()
            )
        }
    }

    object SubscriptionCheckFactory : Function2<Scope, DefinitionParameters, SubscriptionCheckUseCase> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): SubscriptionCheckUseCase {
            return SubscriptionCheckUseCase(
                purchaseFeature = scope.get<PurchaseFeature>()
            )
        }
    }

    object SubscriptionFetchFactory : Function2<Scope, DefinitionParameters, EuPortabilityUseCase> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): EuPortabilityUseCase {
            // Receives the singleton AuthRepository, so all instances share one AuthRepository and
            // the single PortabilityStatusStore behind it.
            return EuPortabilityUseCase(
                sonicRepository = scope.get<SonicApiRepository>(),
                euPortabilityRepository = scope.get<AuthRepository>()
            )
        }
    }

    object PurchaseFlowFactory2 :
        Function2<Scope, DefinitionParameters, PurchaseFlowUseCase> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseFlowUseCase {
            // Each build resolves a fresh PurchaseUseCase2 and GetProductsForPackageUseCase, but
            // the shared PurchaseFeature. SubscriptionStatusUseCase, GetUserLoginStateUseCase and
            // SonicApiRepository must be registered in the same Koin container, or get throws when
            // this runs.
            return PurchaseFlowUseCase(
                verifyUserLocationUseCase = scope.get<SubscriptionStatusUseCase>(),
                isUserLoggedInUseCase = scope.get<GetUserLoginStateUseCase>(),
                purchaseUseCase2 = scope.get<PurchaseUseCase2>(),
                getProductsForPackageUseCase = scope.get<GetProductsForPackageUseCase>(),
                purchaseFeature = scope.get<PurchaseFeature>()
            )
        }
    }

    object AuthRepositoryFactory :
        Function2<Scope, DefinitionParameters, AuthRepository> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthRepository {
            return AuthRepository(
                portabilityStatusStore = scope.get<PortabilityStatusStore>()
            )
        }
    }

    object PortabilityStatusStoreDefinition : Function2<Scope, DefinitionParameters, PortabilityStatusStore> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): PortabilityStatusStore {
            return PortabilityStatusStore()
        }
    }

    /**
     * Declaration order inside the module does not matter for resolution. Singles are created on
     * first request and factories on each request, so a definition can use one declared below it,
     * as AuthRepositoryFactory does with PortabilityStatusStore.
     */
    fun defineModule(module: Module) {
        with(module) {
            single<PurchaseFeature>(definition = PurchaseFeatureDefinition)

            factory<PurchasePackageUseCase>(definition = PurchaseHandlerFactory)
            factory<GetProductsForPackageUseCase>(definition = PurchaseFlowFactory)
            factory<PurchaseUseCase2>(definition = PurchaseUseCaseFactory)
            factory<SubscriptionCheckUseCase>(definition = SubscriptionCheckFactory)
            factory<EuPortabilityUseCase>(definition = SubscriptionFetchFactory)
            factory<PurchaseFlowUseCase>(definition = PurchaseFlowFactory2)

            single<AuthRepository>(definition = AuthRepositoryFactory)
            single<PortabilityStatusStore>(definition = PortabilityStatusStoreDefinition)

            // PurchaseFeature2 is one instance per container, built by the forwarded definition
            // the first time it is requested.
            single<PurchaseFeature2>(definition = PurchaseDefinition)
        }
    }
}

/**
 * Each call builds a new Module by running PurchaseDiModule's declarations against it.
 */
fun providePurchaseModule(): Module = module(moduleDeclaration = PurchaseDiModule)
