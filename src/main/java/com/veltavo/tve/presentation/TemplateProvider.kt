/*
 * Supplies an optional component-model template; null means none is available.
 */
package com.veltavo.tve.presentation

import com.veltavo.luna.templateengine.ComponentModel

interface TemplateProvider {
    val template: ComponentModel?
}
