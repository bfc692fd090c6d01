/*
 * Builds the app's Koin modules as top-level values. Some are declared inline with module { }, and
 * the rest come from provider functions. Kotlin initializes these vals in declaration order the
 * first time this file is accessed, and each Module object is then reused. Singles share one
 * instance for the app's lifetime, while factories build a new object on every resolution.
 */
package com.veltavo.luna.di

import com.veltavo.luna.features.BootstrapFeature
import com.veltavo.luna.features.CastConnectionFeature
import com.veltavo.luna.features.ConfigFeature
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.features.purchase.PurchaseAnalytics
import com.veltavo.luna.mappers.ResponseMapper
import com.veltavo.luna.presentation.di.ModuleDefinitions
import com.veltavo.player.cast.interactor.CastInteractor

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Each provider call runs once, during that first initialization, not each time the module is
 * loaded into Koin.
 */
val coreUtilsModule: Module = provideCoreUtils()
val templateModule: Module = provideTemplateDiModule()
val pluginsModule: Module = providePlugins()
val navigationModule: Module = provideNavigationModule()
val coreFeatureModule: Module = provideCoreFeatureModule()
val purchaseModule: Module = providePurchaseModule()
/**
 * LoginFeature is a single, so its state is shared app-wide, and every one of its fifteen
 * dependencies must be declared in a loaded module.
 */
val loginModule: Module = module {
    single {
        LoginFeature(
            observeUserLoginStateUseCase = get(),
            getUserLoginStateUseCase = get(),
            logoutUseCase = get(),
            restorePurchaseLoginUseCase = get(),
            userAnalyticsFeature = get(),
            linkDeviceUseCase = get(),
            lunaPreferences = get(),
            arkoseAuthenticationUseCase = get(),
            reCaptchaAuthenticationUseCase = get(),
            basicAuthenticationUseCase = get(),
            updateUserTokenUseCase = get(),
            loginWithGoogleOAuthTokenUseCase = get(),
            updateAdobeSubjectTokenUseCase = get(),
            getAdobeSubjectTokenUseCase = get(),
            userProfileStore = get()
        )
    }
}

val featureModule: Module = module {
    // A factory, unlike LoginFeature's single, so each resolution builds a fresh ConfigFeature
    // with no state shared between consumers.
    factory { ConfigFeature(repoUc = get()) }
}

/**
 * ModuleDefinitions is passed as the declaration lambda, so everything this module registers comes
 * from that lambda.
 */
fun provideKoinDiModule(): Module = module(moduleDeclaration = ModuleDefinitions)

val koinModule: Module = provideKoinDiModule()
val usecaseFeatureModule = module {
    factory { CastConnectionFeature(get()) }
}

val analyticsPurchaseModule: Module = module {
    // This single is registered under the AnalyticsTracker type, so consumers must request that
    // type rather than the concrete class.
    single<AnalyticsTracker>(definition = AnalyticsFactory.instance)
    factory { PurchaseAnalytics(get()) }
}

val profilesModule: Module = provideProfilesModule()
val castModule = module {
    single {
        // Koin caches this single and asks CastInteractor.getInteractor() only once, on first
        // resolution, so every consumer gets that same object.
        CastInteractor.getInteractor()
    }
}
val featuresModule: Module = provideFeatureModule()
val bootStrapModule = module {
    // Because ResponseMapper is a factory, every injection site gets a new mapper.
    factory<ResponseMapper>(definition = ResponseMapperFactory.instance)
    // BootstrapFeature is cached as a single. If any of its four dependencies is not declared in a
    // loaded module, the first get() of it fails.
    single {
        BootstrapFeature(
            configUc = get(),
            bootRepoUc = get(),
            bootSyncUc = get(),
            startUc = get()
        )
    }
}
val featureFlagsModule: Module = provideFeatureFlagsModule()
val pictureInPictureModule: Module = providePictureInPictureModule()
