/*
 * A Retrofit interface with two suspend GETs: the config file under the base URL, and a location
 * lookup at the base URL itself, queried by device id.
 */
package com.pelmera.psm.utility.api

import com.pelmera.psm.utility.model.LocationResponse
import com.pelmera.psm.utility.model.PsmMgrConfig
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface CoreApi {
    @GET("psm.json")
    suspend fun getPsmMgrConfig(): Response<PsmMgrConfig>

    @GET(".")
    suspend fun getLocation(@Query("deviceId") deviceId: String): Response<LocationResponse>
}
