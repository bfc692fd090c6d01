/*
 * Holds ad session metadata as a state flow and turns each dispatched action into a new state.
 * Dispatch picks the update function that matches the action and writes its result back to the
 * flow. Each update function reads the current state, so the store starts Idle, becomes Active on
 * the first action and then builds up one SessionMetadata field by field.
 */
package com.veltavo.tve.adtech.state

import com.veltavo.adtech.core.models.OneTrustMetadata
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.User
import com.veltavo.adtech.integrations.luna.SessionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.util.UUID

class SessionMetadataStore: AdTechStore<SessionState, AdTechAction> {

    /**
     * Starts Idle. Collectors see each state that dispatch assigns here, and no code in this class
     * sets it back to Idle.
     */
    override val state: MutableStateFlow<SessionState> = MutableStateFlow(SessionState.Idle)

    /**
     * Runs the read, the update and the write on Dispatchers.Default, and suspends the caller
     * until the new state is set.
     */
    override suspend fun dispatch(action: AdTechAction) = withContext(Dispatchers.Default) {
        // The when covers every case of the sealed action type, so a new action subclass fails to
        // compile until it gets a branch here. A null value is stored as null and clears the
        // field: an Active state with limitAdTracking true, given LimitAdTrackingUpdate(null),
        // ends with limitAdTracking null.
        state.value = when(action) {
            is AdTechAction.AdvertisingIdUpdate -> updateAdvertisingId(action.advertisingId)
            is AdTechAction.CollectionIdUpdate -> updateCollectionId(action.collectionId)
            is AdTechAction.IsLoggedInUpdate -> updateIsLoggedIn(action.isLoggedIn)
            is AdTechAction.LimitAdTrackingUpdate -> updateLimitAdTracking(action.limitAdTracking)
            is AdTechAction.OneTrustMetadataUpdate -> updateOneTrustMetadata(action.oneTrustMetadata)
            is AdTechAction.SessionIdUpdate -> updateSessionId(action.sessionId ?: generateSessionId())
            is AdTechAction.UserOptOutUpdate -> updateUserOptOut(action.userOptOut)
            is AdTechAction.UserUpdate -> updateUser(action.userUpdate)
        }
    }

    /**
     * The first update of any kind moves the store from Idle to Active. Every other field keeps
     * the SessionMetadata default until its own action arrives. In an Active state, copy changes
     * only the named field.
     */
    private fun updateAdvertisingId(advertisingId: String?): SessionState = when(val value = state.value) {
        is SessionState.Active -> SessionState.Active(value.data.copy(advertisingId = advertisingId))
        SessionState.Idle -> SessionState.Active(SessionMetadata(advertisingId = advertisingId))
    }

    private fun updateCollectionId(collectionId: String?): SessionState  = when(val value = state.value) {
        is SessionState.Active -> SessionState.Active(value.data.copy(collectionId = collectionId))
        SessionState.Idle -> SessionState.Active(SessionMetadata(collectionId = collectionId))
    }

    private fun updateIsLoggedIn(isLoggedIn: Boolean?): SessionState  = when(val value = state.value) {
        is SessionState.Active -> SessionState.Active(value.data.copy(isLoggedIn = isLoggedIn))
        SessionState.Idle -> SessionState.Active(SessionMetadata(isLoggedIn = isLoggedIn))
    }

    private fun updateLimitAdTracking(limitAdTracking: Boolean?): SessionState  = when(val value = state.value) {
        is SessionState.Active -> SessionState.Active(value.data.copy(limitAdTracking = limitAdTracking))
        SessionState.Idle -> SessionState.Active(SessionMetadata(limitAdTracking = limitAdTracking))
    }

    private fun updateOneTrustMetadata(oneTrustMetadata: OneTrustMetadata?): SessionState  = when(val value = state.value) {
        is SessionState.Active -> SessionState.Active(value.data.copy(oneTrustMetadata = oneTrustMetadata))
        SessionState.Idle -> SessionState.Active(SessionMetadata(oneTrustMetadata = oneTrustMetadata))
    }

    /**
     * Takes a non-null id, because dispatch substitutes a generated one when the action carries
     * null, so this action always stores some id.
     */
    private fun updateSessionId(sessionId: String): SessionState  = when(val value = state.value) {
        is SessionState.Active -> SessionState.Active(value.data.copy(sessionId = sessionId))
        SessionState.Idle -> SessionState.Active(SessionMetadata(sessionId = sessionId))
    }

    private fun updateUserOptOut(userOptOut: Boolean?): SessionState  = when(val value = state.value) {
        is SessionState.Active -> SessionState.Active(value.data.copy(userOptOut = userOptOut))
        SessionState.Idle -> SessionState.Active(SessionMetadata(userOptOut = userOptOut))
    }

    private fun updateUser(user: User?): SessionState  = when(val value = state.value) {
        is SessionState.Active -> SessionState.Active(value.data.copy(user = user))
        SessionState.Idle -> SessionState.Active(SessionMetadata(user = user))
    }

    /**
     * Returns a random UUID in its standard 36-character text form, made fresh on each call, so
     * two SessionIdUpdate(null) actions give different ids.
     */
    private fun generateSessionId() = UUID.randomUUID().toString()
}
