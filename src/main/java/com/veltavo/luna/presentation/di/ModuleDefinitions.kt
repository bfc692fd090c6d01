/*
 * Registers the presentation layer's Koin definitions: a parameter bundle for page view models,
 * the view models themselves, and shared rendering, tab, update and pagination helpers. Each get()
 * is resolved by Koin by the expected parameter type when the definition is first requested, so a
 * missing binding surfaces at that point rather than at registration.
 */
package com.veltavo.luna.presentation.di

import com.veltavo.luna.presentation.arkose.ArkoseViewModel
import com.veltavo.luna.presentation.debug.LunaDebugViewModel
import com.veltavo.luna.presentation.viewmodel.ApplicationRestartViewModel
import com.veltavo.luna.presentation.viewmodel.AuthViewModel
import com.veltavo.luna.presentation.viewmodel.CategoriesPageViewModel
import com.veltavo.luna.presentation.viewmodel.LunaPageViewModelParameters
import com.veltavo.luna.presentation.viewmodel.PageViewModel
import com.veltavo.luna.presentation.viewmodel.PairViewModel
import com.veltavo.luna.presentation.viewmodel.RepositoryViewModel
import com.veltavo.luna.presentation.viewmodel.TabbedPageViewModel
import com.veltavo.luna.presentation.viewmodel.helpers.ActiveVideoComponentsLoader
import com.veltavo.luna.presentation.viewmodel.helpers.RendererFactory
import com.veltavo.luna.presentation.viewmodel.helpers.TabSelectionHelper
import com.veltavo.luna.templateengine.componentsUpdate.ComponentsUpdater
import com.veltavo.luna.templateengine.pagination.PaginationHandler

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * Being a function of Module, this object can be applied directly to a module to register
 * everything below.
 */
object ModuleDefinitions : (Module) -> Unit {
    override fun invoke(modules: Module) {
        modules.defineDefinitions()
    }

    private fun Module.defineDefinitions() {
        // A factory yields a fresh parameter bundle on every resolution, so view models do not
        // share one instance of it.
        factory {
            LunaPageViewModelParameters(
                templateComponentBuilder = get(),
                focusHandler = get(),
                paginationHandler = get(),
                rendererFactory = get(),
                tabSelectionHelper = get(),
                componentsUpdater = get(),
                playerComponentFilter = get()
            )
        }
        viewModel { TabbedPageViewModel(get()) }
        viewModel { PairViewModel(get(), get()) }
        viewModel { CategoriesPageViewModel(get(), get()) }
        // Each get() is inferred from the matching constructor parameter's type, so any
        // constructor change must keep those types bound somewhere.
        viewModel { PageViewModel(get(), get(), get(), get(), get()) }
        viewModel { AuthViewModel(get(), get(), get(), get(), get()) }
        viewModel { ApplicationRestartViewModel(get()) }
        viewModel { RepositoryViewModel(get()) }
        viewModel {
            // The fourth constructor parameter is left at its default value
            LunaDebugViewModel(
                lunaConfigurationDataStore = get(),
                navigationFeature = get(),
                clearUserDataUseCase = get(),
                lunaConfigParser = get(),
                enablePictureInPicture = get(),
                disablePictureInPicture = get(),
                isPictureInPictureEnabled = get()
            )
        }
        viewModel { ArkoseViewModel(get()) }
        // A single RendererFactory is created once and reused; its construction logic comes from
        // the HelperDefinition definition.
        single<RendererFactory>(definition = HelperDefinition)
        // A factory builds a new TabSelectionHelper per request, using UserUseCaseDefinition.
        factory<TabSelectionHelper>(definition = UserUseCaseDefinition)
        // As singles, this updater and the loader below are one shared instance across all
        // requesters.
        single { ComponentsUpdater(get()) }
        single { ActiveVideoComponentsLoader(get()) }
        single<PaginationHandler>(definition = PaginationDefinition)
    }
}
