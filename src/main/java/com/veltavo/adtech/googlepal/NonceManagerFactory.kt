/*
 * Builds a nonce manager from shared inputs. The same session metadata stream and the same
 * SiteSessionFilter go to both the loader provider and the request factory, so both judge the
 * session against the same data. The PPID repository is backed by the given preferences, and the
 * request factory reads display size from the app context.
 */
package com.veltavo.adtech.googlepal

import android.content.Context
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.SiteSessionFilter
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.services.DisplaySizeProvider
import com.veltavo.adtech.core.services.PreferencesProvider
import com.veltavo.adtech.googlepal.adapter.NonceLoaderProvider
import com.veltavo.adtech.googlepal.adapter.NonceManager
import com.veltavo.adtech.googlepal.adapter.NonceRequestFactory
import com.veltavo.adtech.googlepal.adapter.SharedPreferencesPpidRepository
import io.reactivex.Observable

object NonceManagerFactory {

    fun createNonceManager(
        sessionMetadataObservable: Observable<SessionMetadata>,
        appContext: Context,
        sharedPreferencesStorageProvider: PreferencesProvider,
        remoteLogger: RemoteLogger?,
        userTrackingUseCase: SiteSessionFilter,
    ): NonceManager {

        val nonceLoaderProvider =
            NonceLoaderProvider(sessionMetadataObservable, appContext, userTrackingUseCase)

        val displaySizeProvider = DisplaySizeProvider(appContext)

        val ppidRepository =
            SharedPreferencesPpidRepository(sharedPreferencesStorageProvider)

        val nonceRequestFactory = NonceRequestFactory(
            ppidRepository,
            displaySizeProvider,
            sessionMetadataObservable,
            userTrackingUseCase
        )

        // The remote logger may be null, and NonceManager then skips logging when a load fails.
        return NonceManager(nonceLoaderProvider, nonceRequestFactory, remoteLogger)
    }
}
