package com.veltavo.luna.features.content

import android.view.View
import android.view.ViewGroup
import com.veltavo.luna.presentation.models.Failure

/**
 * Builds the view shown for a failed page load, with a retry action.
 */
interface ContentStore {
    fun createErrorOverlay(parent: ViewGroup, errorState: Failure, retryHandler: () -> Unit): View
}
