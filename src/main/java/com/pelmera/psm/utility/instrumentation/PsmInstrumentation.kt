/*
 * Bundles the init config, the config, Retrofit and location repositories, SessionState2,
 * PrismLogger, a coroutine scope and EventErrors as read-only properties. It holds no logic, and
 * its companion object is empty.
 */
package com.pelmera.psm.utility.instrumentation

import com.pelmera.psm.utility.PsmConfigRepository
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SessionState2
import com.pelmera.psm.utility.model.PsmInitConfig
import kotlinx.coroutines.CoroutineScope

internal class PsmInstrumentation(
    val psmInitConfig: PsmInitConfig,
    val psmConfigRepository: PsmConfigRepository,
    val retrofitRepository: RetrofitRepository,
    val analytics: SessionState2,
    val logger: PrismLogger,
    val sdkScope: CoroutineScope,
    val locationRepository: LocationRepository,
    val eventErrors: EventErrors,
) {
    companion object{
    }
}
