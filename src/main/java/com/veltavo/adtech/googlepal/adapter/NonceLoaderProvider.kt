package com.veltavo.adtech.googlepal.adapter

import android.content.Context
import com.google.ads.interactivemedia.pal.NonceLoader
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.SiteSessionFilter
import io.reactivex.Observable

/**
 * Gives the PAL nonce loader for the current session, set up with its OneTrust consent; none when
 * the session is not eligible for PAL.
 */
class NonceLoaderProvider(
    private val sessionMetadataObservable: Observable<SessionMetadata>,
    private val appContext: Context,
    private val userTrackingUseCase: SiteSessionFilter,
) {
    fun getNonceLoader(): NonceLoader? {
        val sessionMetadata = sessionMetadataObservable.blockingFirst()
        return if (userTrackingUseCase.isEligible(sessionMetadata)) {
            NonceLoader(appContext, sessionMetadata.oneTrustMetadata.toPalSettings())
        } else {
            null
        }
    }
}
