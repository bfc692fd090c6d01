/*
 * Bundles a list of page factories and a list of component factories as one value.
 */
package com.veltavo.luna.templateengine

data class TemplateEngineFactories(val pageFactories: List<PageFactory>, val componentFactories: List<ComponentFactory>)
