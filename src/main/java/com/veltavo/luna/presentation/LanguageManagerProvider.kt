/*
 * Function object that looks up the LocaleContextWrapper in the root scope of AppModules' Koin
 * application, with no qualifier or parameters, each time it is invoked; no reference is kept
 * here.
 */
package com.veltavo.luna.presentation

import com.veltavo.luna.di.AppModules
import com.veltavo.luna.utils.LocaleContextWrapper

object LanguageManagerProvider : () -> LocaleContextWrapper {
    override fun invoke(): LocaleContextWrapper {
        return AppModules.koinApplication.koin._scopeRegistry.rootScope.get(LocaleContextWrapper::class, null, null)
    }
}
