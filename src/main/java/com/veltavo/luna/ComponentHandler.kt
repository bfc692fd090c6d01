/*
 * Models a component's load cycle as a state machine where each object is one state and a handler
 * moves on by calling stateCallback.transitionTo. Async rails enter at UpdateState, which leads
 * through RequestState to StartedState. Other rails enter at RefreshTypeState, which picks a
 * loading state from the refresh type. Starting or stopping then moves between StartedState, the
 * loading states and the two request states, so a request for the next cycle is only handled once
 * the right event has arrived.
 */
package com.veltavo.luna

import com.veltavo.luna.templateengine.BaseTemplate

// Each state reacts only to the events that move it on; every other event is a no-op.
sealed class ComponentHandler {

    open fun onUpdateRequested(stateCallback: StateCallback, requestUpdateCallback: () -> Unit) {
    }

    open fun onStart(stateCallback: StateCallback) {
    }

    open fun onStop(stateCallback: StateCallback) {
    }

    open fun onRequest(
        stateCallback: StateCallback,
        requestType: BaseTemplate.RefreshType
    ) {
    }

    open fun onAsyncRailChanged(isAsyncRail: Boolean, stateCallback: StateCallback) {}

    internal object UpdateState : ComponentHandler() {
        override fun onUpdateRequested(stateCallback: StateCallback, requestUpdateCallback: () -> Unit) {
            // The transition runs before the callback, so if the callback leads straight to
            // onRequest, RequestState handles it instead of UpdateState ignoring it.
            stateCallback.transitionTo(RequestState)
            requestUpdateCallback()
        }
    }

    internal object DeferredUpdateState : ComponentHandler() {
        /**
         * Same ordering as UpdateState, but TypedRequestState then maps the refresh type to its loading state.
         */
        override fun onUpdateRequested(stateCallback: StateCallback, requestUpdateCallback: () -> Unit) {
            stateCallback.transitionTo(TypedRequestState)
            requestUpdateCallback()
        }
    }

    internal object AsyncRailState : ComponentHandler() {
        /**
         * Chooses the entry path: true sends the component through the update handshake, false
         * waits directly for a typed request.
         */
        override fun onAsyncRailChanged(isAsyncRail: Boolean, stateCallback: StateCallback) {
            if (isAsyncRail) stateCallback.transitionTo(UpdateState) else stateCallback.transitionTo(RefreshTypeState)
        }
    }

    internal object TypedRequestState : ComponentHandler() {
        override fun onRequest(
            stateCallback: StateCallback,
            requestType: BaseTemplate.RefreshType
        ) {
            // Each refresh type maps to its own loading state, as in RefreshTypeState.
            RefreshTypeState.onRequest(stateCallback, requestType)
        }
    }

    internal object RequestState : ComponentHandler() {
        /**
         * The refresh type is ignored here: any type moves straight to StartedState.
         */
        override fun onRequest(
            stateCallback: StateCallback,
            requestType: BaseTemplate.RefreshType
        ) {
            stateCallback.transitionTo(StartedState)
        }
    }

    internal object SimpleRequestState : ComponentHandler() {
        /**
         * Reached from StartedState.onStop; like RequestState, it waits for one more request of
         * any type before starting again.
         */
        override fun onRequest(
            stateCallback: StateCallback,
            requestType: BaseTemplate.RefreshType
        ) {
            stateCallback.transitionTo(StartedState)
        }
    }

    internal object RefreshTypeState : ComponentHandler() {
        override fun onRequest(
            stateCallback: StateCallback,
            requestType: BaseTemplate.RefreshType
        ) {
            // The when has no else branch, so a new RefreshType constant fails to compile here
            // until it is mapped; for example, PAGINATION leads to PaginationLoading.
            val state = when (requestType) {
                BaseTemplate.RefreshType.REFRESH -> LoadingState.RefreshLoading
                BaseTemplate.RefreshType.PAGINATION -> LoadingState.PaginationLoading
                BaseTemplate.RefreshType.FILTER -> LoadingState.FilterLoading
            }
            stateCallback.transitionTo(state)
        }
    }

    internal object RefreshTypeMappedState : ComponentHandler() {
        /**
         * Reached when a loading state stops, and uses the same mapping as RefreshTypeState, so a
         * stopped load resumes with whichever type is requested next.
         */
        override fun onRequest(
            stateCallback: StateCallback,
            requestType: BaseTemplate.RefreshType
        ) {
            val state = when (requestType) {
                BaseTemplate.RefreshType.REFRESH -> LoadingState.RefreshLoading
                BaseTemplate.RefreshType.PAGINATION -> LoadingState.PaginationLoading
                BaseTemplate.RefreshType.FILTER -> LoadingState.FilterLoading
            }
            stateCallback.transitionTo(state)
        }
    }

    internal object StartedState : ComponentHandler() {
        /**
         * A start readies the component for a typed request, while a stop falls back to
         * SimpleRequestState.
         */
        override fun onStart(stateCallback: StateCallback) {
            stateCallback.transitionTo(RefreshTypeState)
        }

        override fun onStop(stateCallback: StateCallback) {
            super.onStop(stateCallback)
            stateCallback.transitionTo(SimpleRequestState)
        }
    }

    /**
     * The three loading objects share these transitions. For example, RefreshTypeState given
     * PAGINATION moves to PaginationLoading; onStop then moves to RefreshTypeMappedState, and a
     * later FILTER request moves to FilterLoading.
     */
    internal sealed class LoadingState : ComponentHandler() {
        override fun onStart(stateCallback: StateCallback) {
            super.onStart(stateCallback)
            stateCallback.transitionTo(RefreshTypeState)
        }

        override fun onStop(stateCallback: StateCallback) {
            super.onStop(stateCallback)
            stateCallback.transitionTo(RefreshTypeMappedState)
        }

        object RefreshLoading : LoadingState()
        object PaginationLoading : LoadingState()
        object FilterLoading : LoadingState()
    }
}
