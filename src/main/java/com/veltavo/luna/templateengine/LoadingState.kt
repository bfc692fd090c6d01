package com.veltavo.luna.templateengine

/**
 * Loading state of a page: idle, or loading shown over the current content (Overlay) or in place
 * of it (FullScreen); LoadingMode is the plain loading/idle switch of the LiveData page model.
 */
sealed class LoadingState {
    object Idle : LoadingState()

    sealed class Loading : LoadingState() {
        object Overlay : Loading()
        object FullScreen : Loading()
    }

    sealed class LoadingMode : LoadingState() {
        object Loading : LoadingMode()
        object Idle : LoadingMode()
    }
}
