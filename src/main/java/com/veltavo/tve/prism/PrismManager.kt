/*
 * Initializes the Prism SDK in one call, with brand, sub-brand, product name, app id and four
 * endpoint URLs read from string resources. The environment is fixed to production and the privacy
 * mode to ALL_ID. The init callback only logs whether the result was a success or a failure.
 */
package com.veltavo.tve.prism

import android.content.Context
import com.veltavo.ahcgo.R
import com.pelmera.psm.PrismSdk
import com.pelmera.psm.PsmInitResult
import com.pelmera.psm.utility.model.PsmEnvironment
import com.pelmera.psm.utility.model.PsmPrivacyMode
import timber.log.Timber

class PrismManager() {

    /**
     * Always returns PROD; the same value goes to init and to the success log.
     */
    private fun getEnvironment(): PsmEnvironment = PsmEnvironment.PROD

    fun initPrism(application: Context) {
        // The result arrives through the trailing lambda; a failure is only logged with its error,
        // not retried or thrown.
        PrismSdk.init(
            application,
            application.getString(R.string.brand),
            application.getString(R.string.sub_brand),
            application.getString(R.string.product_name),
            getEnvironment(),
            PsmPrivacyMode.ALL_ID,
            application.getString(R.string.app_id),
            baseUrl = application.getString(R.string.prism_base_url),
            configUrl = application.getString(R.string.prism_config_url),
            locationUrl = application.getString(R.string.prism_location_url),
            liveRampUrl = application.getString(R.string.prism_live_ramp_url)
        ) { psmInitResult ->
            when (psmInitResult) {
                is PsmInitResult.Success -> Timber.d("PRISM init successful " +
                " environment: ${getEnvironment()}" +
                " privacy mode: ${PsmPrivacyMode.ALL_ID}"
                )
                is PsmInitResult.Failure -> Timber.d("PRISM init failed with ${psmInitResult.error}")
            }
        }

    }

    companion object
}
