/*
 * Asks the configured locationUrl endpoint, through a Retrofit CoreApi, for the device's location
 * and reduces the first result to a LocationData with "Unknown" defaults. It runs in the SDK
 * scope's context. A thrown exception is reported and yields null. A non-successful HTTP response
 * still yields a LocationData, with every field defaulted.
 */
package com.pelmera.psm.utility.data

import com.pelmera.psm.utility.api.CoreApi
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.instrumentation.LogContext
import com.pelmera.psm.utility.instrumentation.PrismLogger
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.LocationResponse
import com.pelmera.psm.utility.model.PsmInitConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class GeoLocator(
    val psmInitConfig: PsmInitConfig,
    val retrofitRepository: RetrofitRepository,
    val logger: PrismLogger,
    val sdkScope: CoroutineScope,
) {

    /**
     * Overwritten by every call that doesn't throw. After a non-successful response it is set to
     * null.
     */
    var lastLocation: LocationResponse? = null

    suspend fun fetchLocation(): LocationData? =
        withContext(sdkScope.coroutineContext) {

            try {

                val retrofit = retrofitRepository
                    .getRetrofit(psmInitConfig.locationUrl)
                    .create(CoreApi::class.java)

                val response = retrofit.getLocation(psmInitConfig.deviceId)

                // A non-2xx response is treated like an empty body, so every field below falls
                // back.
                val locationResponse = if (response.isSuccessful) response.body() else null
                val locationResult = locationResponse?.results?.firstOrNull()
                val city = locationResult?.city ?: "Unknown"
                val country = locationResult?.countries?.firstOrNull() ?: "Unknown"
                // State is read from the top level of the response, not from the chosen result
                // entry.
                val state = locationResponse?.state ?: "Unknown"

                // Zip has no default and stays null when the result lists none.
                val zip = locationResult?.zipCodes?.firstOrNull()

                lastLocation = locationResponse

                // Return the successful result back to the caller
                LocationData(
                    country = country,
                    city = city,
                    state = state,
                    zip = zip
                )

            } catch (exception: Exception) {
                logger.reportErrorWithInfo(
                    exception,
                    "Unable to load location",
                    LogContext("GeoLocator", "getCurrentLocation")
                )
                // Null tells the caller the request failed outright, as opposed to returning no
                // usable data.
                null
            }
        }
}
