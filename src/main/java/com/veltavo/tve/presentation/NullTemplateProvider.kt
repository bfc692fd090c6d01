/*
 * A TemplateProvider that supplies no template, returning null on every read.
 */
package com.veltavo.tve.presentation

import com.veltavo.luna.templateengine.ComponentModel

class NullTemplateProvider : TemplateProvider {
    override val template: ComponentModel?
        get() = null
}
