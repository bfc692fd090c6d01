package com.veltavo.luna.templateengine

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.features.BaseFeature

class TemplateEngineViewModel(
    val pageAbstractFactory: PageFactoryRegistry,
    private val componentAbstractFactory: ComponentAbstractFactory,
    private val sonicRepository: SonicApiRepository

) : BaseFeature<TemplateEngineViewModel.Config>() {

    data class Config(val templateEngineFactories: TemplateEngineFactories, val pageRefreshStrategy: PageRefreshStrategy)

    /**
     * Setting this also sets the repository page size; null passes a null size.
     */
    var paginationConfig: PageItemsPaginationConfig? = null
        set(value) {
            sonicRepository.setPageSize(value?.itemsSize)
            field = value
        }

    /**
     * Registration happens after the base configuration, in list order.
     */
    override fun initialize(config: Config) {
        super.initialize(config)

        // register given page factories
        config.templateEngineFactories.pageFactories.forEach { pageFactory ->
            pageAbstractFactory.registerPageFactory(pageFactory)
        }

        //register given component factories
        config.templateEngineFactories.componentFactories.forEach { componentFactory ->
            componentAbstractFactory.registerComponentFactory(componentFactory)

        }
    }

    fun setSonicLoadingEnabled(isLoadingEnabled: Boolean) {
        // requireSonicClient is called each time, so this depends on a client being available.
        sonicRepository.requireSonicClient().loadingSettings().setLoadingEnabled(isLoadingEnabled)
    }


    /**
     * Both fields are optional; itemsSize is passed to the repository as the page size.
     */
    data class PageItemsPaginationConfig(
        val itemsSize: Int? = null,
        val paginationOffsetFromBottom: Int? = null
    )

    enum class PageRefreshStrategy {
        /**
         * The whole Page and all the components contained will be refreshed when this strategy is applied
         */
        WHOLE_PAGE,

        /**
         * Only the selected components will be refreshed when this strategy is applied
         */
        SELECTED_COMPONENTS
    }
}
