package com.veltavo.luna.presentation.pagerenderer

import androidx.lifecycle.l1
import androidx.lifecycle.z

/**
 * Supplies the view model store and lifecycle a page renders against.
 */
interface PageOwner {
    fun getViewModelStoreOwner(): l1

    fun getLifecycleOwner(): z
}
