/*
 * Builds the Google PAL components for a platform and market. One SiteSessionFilter made from
 * those two values is shared by the nonce manager and the module factory builder, so both apply
 * the same eligibility rule. The result exposes the module factory and the nonce manager through
 * an anonymous PalComponents object.
 */
package com.veltavo.adtech.googlepal

import android.content.Context
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.SiteSessionFilter
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.services.PreferencesProvider
import com.veltavo.adtech.googlepal.adapter.NonceManager
import com.veltavo.adtech.googlepal.module.GooglePalModule.GooglePalModuleFactory
import io.reactivex.Observable

object PalFactory {
    fun create(
        platform: Platform,
        siteId: Market,
        appContext: Context,
        sessionMetadataObservable: Observable<SessionMetadata>,
        sharedPreferencesStorageProvider: PreferencesProvider,
        remoteLogger: RemoteLogger?
    ): PalComponents {

        val userTrackingUseCase = SiteSessionFilter(
            platform = platform,
            siteId = siteId
        )

        val nonceManager = NonceManagerFactory.createNonceManager(
            sessionMetadataObservable,
            appContext,
            sharedPreferencesStorageProvider,
            remoteLogger,
            userTrackingUseCase
        )

        val googlePalModuleFactory =
            GooglePalModuleFactoryBuilder.create(
                nonceManager,
                userTrackingUseCase
            )

        // The anonymous object returns the two instances built above, so callers get the same
        // nonce manager that the module factory was given.
        return object : PalComponents {
            override val googlePalModuleFactory: GooglePalModuleFactory = googlePalModuleFactory
            override val nonceManager: NonceManager = nonceManager
        }
    }
}
