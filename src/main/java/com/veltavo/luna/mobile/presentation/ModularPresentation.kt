/*
 * Supplies the mobile Koin module as the module list of the base localized application.
 */
package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.mobile.di.AppKoinModule
import com.veltavo.luna.presentation.LocalizedApplication
import org.koin.core.module.Module

abstract class ModularPresentation : LocalizedApplication() {
    override val modules: Array<Module>
        get() = arrayOf(AppKoinModule.appModule)
}
