/*
 * Creates a session manager for a site by pairing a newly built SDK config with the session
 * metadata flow it is given. Each call builds a new provider and config.
 */
package com.veltavo.tve.adtech

import android.content.Context
import com.veltavo.adtech.integrations.luna.LunaSessionManager
import com.veltavo.adtech.integrations.luna.SessionState
import com.veltavo.tve.domain.usecases.ConfigStore
import kotlinx.coroutines.flow.StateFlow

class LunaAdapterFactory {

    fun createAdapter(
        context: Context,
        getConfigUseCase: ConfigStore,
        sessionMetadataStateFlow: StateFlow<SessionState>,
        siteId: String
    ) : LunaSessionManager {
        return LunaSessionManager(
            LunaAdTechProvider(context, getConfigUseCase, siteId).lunaConfig,
            sessionMetadataStateFlow
        )
    }
}
