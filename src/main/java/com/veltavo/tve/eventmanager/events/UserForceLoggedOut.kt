/*
 * Represents a forced logout for an mvpd. Its Braze event records the forced logout, and its
 * attribute updates mark the user logged out with that mvpd.
 */
package com.veltavo.tve.eventmanager.events

import com.veltavo.luna.domain.models.LoginState
import com.veltavo.tve.braze.AuthForcedLogoutEvent
import com.veltavo.tve.braze.BrazeAction
import com.veltavo.tve.braze.BrazeAttributeUpdate

data class UserForceLoggedOut(val mvpd: String) : UserEventBase(), BrazeEventSource,
        AttributesEvent {

    override val attributes: List<BrazeAction>
        get() {
            return BrazeAttributeUpdate.create(LoginState.LoggedOutState, mvpd)
        }

    override val brazeEvent: AuthForcedLogoutEvent
        get() {
            return AuthForcedLogoutEvent.create(mvpd)
        }
}
