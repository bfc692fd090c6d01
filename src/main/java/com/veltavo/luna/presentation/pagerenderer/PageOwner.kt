/*
 * Gives access to a ViewModelStoreOwner and a LifecycleOwner through two getters.
 */
package com.veltavo.luna.presentation.pagerenderer

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.LifecycleOwner

interface PageOwner {
    fun getViewModelStoreOwner(): ViewModelStoreOwner

    fun getLifecycleOwner(): LifecycleOwner
}
