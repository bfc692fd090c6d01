/*
 * A closed set of ten singleton screen states. Because the class is sealed, a `when` over it can
 * be exhaustive without an else branch.
 */
package com.veltavo.tve.presentation

sealed class PresentationState {
    object EmptyState : PresentationState()
    object LoadingState : PresentationState()
    object ErrorState : PresentationState()
    object ContentState : PresentationState()
    object RefreshingState : PresentationState()
    object RetryState : PresentationState()
    object OfflineState : PresentationState()
    object SuccessState : PresentationState()
    object IdleState : PresentationState()
    object CancelledState : PresentationState()
}
