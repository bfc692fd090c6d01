/*
 * Registers the template-engine graph in Koin as four singletons. ComponentAbstractFactory and
 * PageFactoryRegistry have no dependencies. TemplateComponentBuilder combines the shared component
 * factory with a DispatcherProvider, and TemplateEngineViewModel combines the registry, that same
 * component factory and SonicApiRepository. DispatcherProvider and SonicApiRepository must be
 * registered elsewhere in the same container.
 */
package com.veltavo.luna.di

import org.koin.dsl.module

import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.templateengine.ComponentAbstractFactory
import com.veltavo.luna.templateengine.PageFactoryRegistry
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TemplateDiModule : (Module) -> Unit {
    override fun invoke(module: Module) = defineModule(module)

    object ComponentAbstractFactoryDefinition : Function2<Scope, DefinitionParameters, ComponentAbstractFactory> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): ComponentAbstractFactory {
            return ComponentAbstractFactory()
        }
    }

    /**
     * Builds the page registry with no dependencies; none of the four definitions here use the
     * parameters argument.
     */
    object TemplateContextFactory : Function2<Scope, DefinitionParameters, PageFactoryRegistry> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): PageFactoryRegistry {
            return PageFactoryRegistry()
        }
    }

    object TemplateRendererFactory : Function2<Scope, DefinitionParameters, TemplateComponentBuilder> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): TemplateComponentBuilder {
            // If the builder is requested first, resolving ComponentAbstractFactory here creates
            // it, and later consumers such as TemplateEngineViewModel get that same instance.
            return TemplateComponentBuilder(
                scope.get<ComponentAbstractFactory>(),
                scope.get<DispatcherProvider>()
            )
        }
    }

    object TemplateProcessorFactory : Function2<Scope, DefinitionParameters, TemplateEngineViewModel> {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): TemplateEngineViewModel {
            return TemplateEngineViewModel(
                pageAbstractFactory = scope.get<PageFactoryRegistry>(),
                componentAbstractFactory = scope.get<ComponentAbstractFactory>(),
                sonicRepository = scope.get<SonicApiRepository>()
            )
        }
    }

    fun defineModule(module: Module) {
        with(module) {
            single<ComponentAbstractFactory>(definition = ComponentAbstractFactoryDefinition)

            single<PageFactoryRegistry>(definition = TemplateContextFactory)
            single<TemplateComponentBuilder>(definition = TemplateRendererFactory)
            // Registered with single, so every injection of TemplateEngineViewModel receives this
            // same instance for as long as the container lives.
            single<TemplateEngineViewModel>(definition = TemplateProcessorFactory)
        }
    }
}

/**
 * Builds a new Module by running TemplateDiModule's declarations against it.
 */
fun provideTemplateDiModule(): Module = module(moduleDeclaration = TemplateDiModule)
