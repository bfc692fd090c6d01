/*
 * Keeps one factory per component id in a map, and looking up an id that was never registered
 * gives null.
 */
package com.veltavo.luna.templateengine

/**
 * The registered component factories, by component id.
 */
class ComponentAbstractFactory {
    private val componentFactories = mutableMapOf<String, ComponentFactory>()

    fun findComponentFactory(componentId: String): ComponentFactory? = componentFactories[componentId]

    fun registerComponentFactory(componentFactory: ComponentFactory) {
        // A second factory with the same componentId replaces the first.
        componentFactories[componentFactory.componentId] = componentFactory
    }
}
