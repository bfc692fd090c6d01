/*
 * Lists luna's Koin modules and starts a separate Koin application rather than the global one. The
 * application is stored in LunaKoinContext, and KoinComponent implementers resolve from it, so
 * start must run before anything injects.
 */
package com.veltavo.luna.di

import android.app.Application
import com.veltavo.luna.data.di.DataDi
import com.veltavo.luna.domain.di.DomainModule
import com.veltavo.luna.infrastructure.di.DataSourceModule
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * Luna's module list and the start of its own Koin application.
 */
object AppModules {
    /**
     * Reads straight through to LunaKoinContext, whose property is lateinit, so reading this
     * before start has run throws.
     */
    val koinApplication: KoinApplication get() = LunaKoinContext.koinApplication

    /**
     * Only DataSourceModule is a declaration that needs wrapping with module(); every other entry
     * is already a Module.
     */
    fun modules(): List<Module> = listOf(
        DataDi,
        DomainModule,
        module(moduleDeclaration = DataSourceModule),
        coreUtilsModule,
        templateModule,
        pluginsModule,
        navigationModule,
        coreFeatureModule,
        purchaseModule,
        loginModule,
        featureModule,
        koinModule,
        usecaseFeatureModule,
        analyticsPurchaseModule,
        profilesModule,
        castModule,
        featuresModule,
        bootStrapModule,
        featureFlagsModule,
        pictureInPictureModule
    )

    /**
     * Each call replaces whatever application LunaKoinContext held before; the vararg is spread
     * into a new array for KoinConfigurer.
     */
    fun start(application: Application, vararg modules: Module) {
        LunaKoinContext.koinApplication = koinApplication(KoinConfigurer(arrayOf(*modules), application))
    }
}
