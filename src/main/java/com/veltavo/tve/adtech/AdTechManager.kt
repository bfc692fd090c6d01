package com.veltavo.tve.adtech

import com.veltavo.adtech.integrations.luna.SessionState
import com.veltavo.luna.LunaInitializer
import com.veltavo.tve.adtech.publishers.AdTechStatePublisher
import com.veltavo.tve.adtech.state.AdTechAction
import com.veltavo.tve.adtech.state.AdTechStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Provides ad tech functionality.
 */
class AdTechManager(
    private val lunaSDK: LunaInitializer,
    private val publishers: List<AdTechStatePublisher<*>>,
    private val sessionMetadataReducer: AdTechStore<SessionState, AdTechAction>
) {

    /**
     * Adds the publishers as plugins before any of them is started, so each is registered with the
     * SDK when its start runs.
     */
    fun startCollecting() {
        lunaSDK.videoPlugins.subscribeMetaPublishers(publishers)
        publishers.forEach { statePublisher ->
            // Forward every state of the publisher to the session metadata reducer.
            // Undispatched, so the collector subscribes here, before start, and states emitted from
            // start on reach the reducer; each publisher gets its own main-thread scope that is
            // never cancelled here.
            CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.UNDISPATCHED) {
                statePublisher.getState().collect { state ->
                    sessionMetadataReducer.dispatch(state)
                }
            }
            statePublisher.start()
        }
    }
}
