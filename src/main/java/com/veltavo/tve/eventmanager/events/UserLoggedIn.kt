/*
 * Represents a sign-in through an mvpd. Its Braze event records the login, and its attribute
 * updates set the logged-in state with that mvpd. Both are rebuilt on every read.
 */
package com.veltavo.tve.eventmanager.events

import com.veltavo.luna.domain.models.LoginState
import com.veltavo.tve.braze.AuthLoggedInEvent
import com.veltavo.tve.braze.BrazeAction
import com.veltavo.tve.braze.BrazeAttributeUpdate

data class UserLoggedIn(val mvpd: String) : UserEventBase(), BrazeEventSource,
    AttributesEvent {

    override val brazeEvent: AuthLoggedInEvent
        get() {
            return AuthLoggedInEvent.create(mvpd)
        }

    override val attributes: List<BrazeAction>
        get() {
            return BrazeAttributeUpdate.create(LoginState.LoggedInState, mvpd)
        }
}
