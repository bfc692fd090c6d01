/*
 * Reads the page refresh strategy from the template engine view model's current config on each
 * call.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.templateengine.TemplateEngineViewModel

class TemplateConfigUseCase(private val templateEngineFeature: TemplateEngineViewModel) {

    fun getTemplateEngineConfig(): TemplateEngineViewModel.PageRefreshStrategy {
        return templateEngineFeature.config.pageRefreshStrategy
    }
}
