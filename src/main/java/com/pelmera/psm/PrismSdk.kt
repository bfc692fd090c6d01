package com.pelmera.psm

import android.content.Context
import android.util.Log
import com.pelmera.psm.servicelocator.ServiceLocator
import com.pelmera.psm.utility.model.PsmEnvironment
import com.pelmera.psm.utility.model.PsmInitConfig
import com.pelmera.psm.utility.model.PsmPrivacyMode
import com.pelmera.psm.utility.service.SessionService
import java.lang.ref.WeakReference

object PrismSdk {

    /**
     * Each dependency is created on first use, not when the object loads.
     */
    private val utilityServiceLazy = lazy { UtilityServiceFactory() }
    private fun getUtilityService(): SessionService {
        return utilityServiceLazy.value
    }
    private val loggerLazy = lazy { LoggerFactory.value }

    private val repositoryLazy = lazy { RepositoryFactory() }

    private val settingsLazy = lazy { SettingsFactory() }

    private val sdkScopeLazy = lazy { ScopeFactory() }

    fun init(
        context: Context,
        brand: String,
        subBrand: String,
        productName: String,
        environment: PsmEnvironment,
        privacyMode: PsmPrivacyMode = PsmPrivacyMode.ALL_ID,
        appId: String? = null,
        brandMetadata: Map<String, String> = mapOf(),
        completion: ((PsmInitResult) -> Unit)? = null
    ) {
        // Only a weak reference is registered, so the locator does not keep an Activity context
        // alive.
        val weakRef = WeakReference(context)
        val config = PsmInitConfig(
            brand, subBrand,
            productName, environment,
            privacyMode, appId, brandMetadata
        )
        // Must run before startSdk, because PrismInitializer looks up services from the locator.
        ServiceLocator.registerSingleton(weakRef, config)
        startSdk(completion, config)
    }

    /**
     * Success is logged once the coroutine is launched, not when initialization finishes; the
     * completion callback reports the real result.
     */
    fun startSdk(completion: ((PsmInitResult) -> Unit)?, psmInitConfig: PsmInitConfig) {
        try {
            // Initialize and Start PrismInitializer
            PrismInitializer().initialize(completion)
            getUtilityService().logger.logVerbose(
                "Prism initialized successfully for environment: ${psmInitConfig.environment}" +
                        " with privacy mode ${psmInitConfig.privacyMode}"
            )
        } catch (e: Exception) {
            // Logged, then rethrown, so callers still see the failure.
            Log.e("[Prism]", "Unable to build prism SDK....", e)
            throw e
        }
    }
}
