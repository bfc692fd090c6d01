package com.veltavo.luna.presentation.viewmodel

import java.io.Serializable

/**
 * Holds the state of page loading
 */
sealed class PageLoadState : Serializable {
    /**
     * Page is currently being loaded
     */
    object Loading : PageLoadState()

    /**
     * Page finished loading with client error
     */
    data class CompletionClientError(val errorType: String) : PageLoadState()

    /**
     * Page is idle, doing nothing at the moment
     */
    object Idle : PageLoadState()
}
