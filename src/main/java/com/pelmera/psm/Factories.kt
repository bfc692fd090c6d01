/*
 * Shortcuts to the session service's parts. Each call looks SessionService up in ServiceLocator
 * again, so they throw IllegalStateException until registerSingleton has run, and afterwards they
 * return the parts of the latest registration. LoggerFactory.value does the same on every read.
 */
package com.pelmera.psm

import com.pelmera.psm.servicelocator.ServiceLocator
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.PrismLogger
import com.pelmera.psm.utility.service.SessionService
import kotlinx.coroutines.CoroutineScope

// The parts PrismSdk uses, taken from the services ServiceLocator.registerSingleton created.

internal fun UtilityServiceFactory(): SessionService = ServiceLocator.get()

internal object LoggerFactory {
    val value: PrismLogger
        get() = UtilityServiceFactory().logger
}

internal fun RepositoryFactory(): RetrofitRepository = UtilityServiceFactory().retrofitRepository

internal fun SettingsFactory(): SettingsRepository = UtilityServiceFactory().settingsRepository

internal fun ScopeFactory(): CoroutineScope = UtilityServiceFactory().sdkScope
