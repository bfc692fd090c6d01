package com.veltavo.luna.templateengine

/**
 * Maps component ids to page factories; registering a second factory with the same id replaces the
 * first.
 */
class PageFactoryRegistry {
    private val pageFactories = mutableMapOf<String, PageFactory>()

    // Falls back to the generic "page" factory when no factory is registered for the id
    fun findPageFactory(componentId: String): PageFactory? = pageFactories[componentId]
        ?: pageFactories["page"]

    fun registerPageFactory(pageFactory: PageFactory) {
        pageFactories[pageFactory.componentId] = pageFactory
    }
}
