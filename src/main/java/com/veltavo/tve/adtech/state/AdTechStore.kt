/*
 * Exposes session state as a flow and changes it only through dispatched actions.
 */
package com.veltavo.tve.adtech.state

import com.veltavo.adtech.integrations.luna.SessionState
import kotlinx.coroutines.flow.StateFlow

interface AdTechStore<S: SessionState, A: AdTechAction> {

    val state: StateFlow<S>

    suspend fun dispatch(action: A)
}
