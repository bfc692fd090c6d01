package com.veltavo.tve.presentation.viewmodel.model

/**
 * Outcome of an action on a page: it went through, or it failed with the error's message.
 */
sealed class PageState {
    object Default : PageState()
    data class Error(val message: String) : PageState()
}
