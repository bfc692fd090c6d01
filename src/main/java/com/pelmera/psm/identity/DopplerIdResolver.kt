/*
 * Stores the device id in the shared session state at once, then sets the advertising id once its
 * Deferred completes, in a coroutine on the SDK scope. Of the constructor arguments, only the
 * session state, the logger and the scope are kept.
 */
package com.pelmera.psm.identity

import android.content.Context
import com.pelmera.psm.utility.PsmConfigRepository
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.data.AdvertisingIdProvider
import com.pelmera.psm.utility.data.SessionState2
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.PrismLogger
import com.pelmera.psm.utility.model.PsmInitConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

/**
 * Takes the resolved device id and advertising id into the session state the events are built
 * from.
 */
internal class DopplerIdResolver(
    psmInitConfig: PsmInitConfig,
    retrofitRepository: RetrofitRepository,
    settingsRepository: SettingsRepository,
    psmConfigRepository: PsmConfigRepository,
    private val analyticsRepository: SessionState2,
    private val logger: PrismLogger,
    private val sdkScope: CoroutineScope,
    applicationContext: Context?,
    advertisingIdProvider: AdvertisingIdProvider
) {
    fun saveId(id: String, advertisingId: Deferred<String>) {
        analyticsRepository.wmUkId = id
        sdkScope.launch {
            // Until this await returns, readers see the new device id next to the previous
            // advertising id. If the Deferred fails, neither this assignment nor the log runs.
            analyticsRepository.advertisingId = advertisingId.await()
            logger.logVerbose("Identity resolved: wmukid=$id")
        }
    }
}
