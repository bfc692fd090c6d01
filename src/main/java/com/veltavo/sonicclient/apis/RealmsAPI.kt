package com.veltavo.sonicclient.apis

import com.veltavo.sonicclient.model.SRealm
import com.github.jasminb.jsonapi.JSONAPIDocument
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The realms service: which sonic realm and base URL serve a brand.
 */
interface RealmsAPI {
    @GET("realms/{brand}")
    fun getRealm(@Path("brand") brand: String): Single<JSONAPIDocument<SRealm>>
}
