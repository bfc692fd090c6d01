/*
 * Fetches a brand's realm through a Retrofit API built by BaseSonicClient, with SRealm as its only
 * JSON:API resource type and no extra interceptors.
 */
package com.veltavo.sonicclient

import com.veltavo.sonicclient.apis.RealmsAPI
import com.veltavo.sonicclient.handlers.ErrorHandler
import com.veltavo.sonicclient.model.SRealm
import io.reactivex.Single
import okhttp3.Interceptor

/**
 * Client of the realms service, which names the sonic realm and base URL of a brand.
 */
class RealmsClient(
    baseUrl: String,
    isDebug: Boolean = false,
    sonicLog: SonicLog = SonicDefaults.sonicLog
) : BaseSonicClient(sonicLog, baseUrl, null, isDebug) {

    override val apiClasses: Array<Class<*>> = arrayOf(SRealm::class.java)

    override val interceptors: List<Interceptor> = emptyList()

    private val api: RealmsAPI by lazy { retrofit.create(RealmsAPI::class.java) }

    private val errorHandler = ErrorHandler(sonicLog)

    /**
     * Errors go through ErrorHandlingTransformer2 first; the data is then unwrapped with !!, so a
     * document without data fails the Single with a NullPointerException.
     */
    fun getRealm(brand: String): Single<SRealm> =
        api.getRealm(brand)
            .compose(ErrorHandlingTransformer2(errorHandler))
            .map { it.get()!! }
}
