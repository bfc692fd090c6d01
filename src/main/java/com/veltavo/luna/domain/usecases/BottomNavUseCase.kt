/*
 * Builds bottom navigation state by fetching the menu named by the stored bottom-menu alias,
 * mapping it to domain components, optionally marking which are enabled, and saving them back into
 * preferences. The older config lookup just maps the repository's default config.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.models.Collection2
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import io.reactivex.Completable
import io.reactivex.Single

class BottomNavUseCase(
    private val sonicRepository: SonicApiRepository,
    private val lunaPreferences: LunaPreferences,
    private val pageMapper: TemplateComponentBuilder
) {

    @Deprecated("Passing config alias via params is being removed", replaceWith = ReplaceWith("GetConfigUseCase.getConfig(alias)"))
    fun getConfig(): Single<LunaConfig> {
        return sonicRepository.getDefaultConfig().map {
            LunaConfig.from(it)
        }
    }

    fun updateBottomNav(listOfPageAlias: List<String>?): Completable {
        return sonicRepository.getMenu(lunaPreferences.bottomMenuAlias)
            .map { collection ->
                val domainComponentList = with(pageMapper) { Collection2.fromCollection(collection).toDomainComponents() }
                // When the alias list is null, enabled flags stay as the mapper set them, while an
                // empty list marks every component disabled.
                listOfPageAlias?.let { enabledIds ->
                    domainComponentList.forEach { domainComponent ->
                        domainComponent.markEnabled(enabledIds.contains(domainComponent.pageAlias()))
                    }
                }
                // The value returned here is dropped by ignoreElements, so callers see only
                // completion or error.
                lunaPreferences.updateComponents(domainComponentList)
            }
            .ignoreElements()
    }
}
