/*
 * Describes Braze attribute updates that raise video view counters, and picks which ones to send
 * for a login state. Each nested event pairs a counter attribute with INCREASE_COUNT and leaves
 * value null. The companion's factory assembles the list for a given LoginState.
 */
package com.veltavo.tve.braze

import com.veltavo.luna.domain.models.LoginState

sealed class BrazeViewCountEvent : BrazeAction() {

    class AuthenticatedViewCountEvent : BrazeViewCountEvent() {
        override var value: Any? = null
        override val attribute: BrazePageVisitType = BrazePageVisitType.AUTHENTICATED_VIDEO_VIEW_COUNT
        override val action: AttributeAction = AttributeAction.INCREASE_COUNT
    }

    class UnauthenticatedViewCountEvent : BrazeViewCountEvent() {
        override var value: Any? = null
        override val attribute: BrazePageVisitType = BrazePageVisitType.UNAUTHENTICATED_VIDEO_VIEW_COUNT
        override val action: AttributeAction = AttributeAction.INCREASE_COUNT
    }

    class TotalViewCountEvent : BrazeViewCountEvent() {
        override var value: Any? = null
        override val attribute: BrazePageVisitType = BrazePageVisitType.VIDEO_VIEW_COUNT_TOTAL
        override val action: AttributeAction = AttributeAction.INCREASE_COUNT
    }

    companion object {
        /**
         * Returns two events for either handled state, the state-specific counter first and the
         * total second. For example, LoggedInState yields AuthenticatedViewCountEvent then
         * TotalViewCountEvent, so the total counter is raised alongside whichever state counter
         * applies.
         */
        fun createEventsFor(userLoggedInState: LoginState): List<BrazeAction> {
            val events = mutableListOf<BrazeAction>()
            when (userLoggedInState) {
                LoginState.LoggedOutState -> {
                    events.add(UnauthenticatedViewCountEvent())
                    events.add(TotalViewCountEvent())
                }
                LoginState.LoggedInState -> {
                    events.add(AuthenticatedViewCountEvent())
                    events.add(TotalViewCountEvent())
                }
            }
            return events
        }
    }
}
