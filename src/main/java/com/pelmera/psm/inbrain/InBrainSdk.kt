/*
 * Holds what the InBrain code needs: config, the shared IdentitySdk, logger, config repository,
 * coroutine scope and an event sender. It also holds an InBrainApi that Retrofit builds from the
 * config's base URL.
 */
package com.pelmera.psm.inbrain

import com.pelmera.psm.identity.IdentitySdk
import com.pelmera.psm.inbrain.api.InBrainApi
import com.pelmera.psm.utility.PrismEventSender
import com.pelmera.psm.utility.PsmConfigRepository
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.instrumentation.PrismLogger
import com.pelmera.psm.utility.model.PsmInitConfig
import kotlinx.coroutines.CoroutineScope

internal class InBrainSdk(
    val psmInitConfig: PsmInitConfig,
    val identitySdk: IdentitySdk,
    retrofitRepository: RetrofitRepository,
    val logger: PrismLogger,

    val psmConfigRepository: PsmConfigRepository,

    val sdkScope: CoroutineScope
) {

    /**
     * Built eagerly when the object is constructed, so getRetrofit runs then and not on first use.
     */
    private val inBrainApi =
        retrofitRepository.getRetrofit(psmInitConfig.baseUrl)
            .create(InBrainApi::class.java)


    internal val helper = PrismEventSender()

    companion object
}
