/*
 * Loading state of a page's items, where Loaded carries separate counts of empty and non-empty
 * items.
 */
package com.veltavo.luna.presentation.models

sealed class PageItemsState {
    object Initial : PageItemsState()
    object Loading : PageItemsState()
    object Empty : PageItemsState()
    data class Loaded(
        val totalEmptyItems: Int,
        val totalNonEmptyItems: Int
    ) : PageItemsState()
}
