/*
 * Two data-less UI events: Loading and Idle.
 */
package com.veltavo.luna.presentation.models

sealed class UiEvent {
    object Loading : UiEvent()
    object Idle : UiEvent()
}
