package com.veltavo.luna.templateengine

/**
 * Creates the component template of one component id; the app registers one per component it
 * renders.
 */
abstract class ComponentFactory(val componentId: String) {

    /** Whether this factory builds the given template of its component; all by default. */
    open fun supportsTemplate(templateId: String): Boolean = true

    abstract fun createTemplate(templateId: String): BaseTemplate
}
