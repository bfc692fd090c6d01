package com.veltavo.luna.utils

import android.content.ComponentName

/**
 * Names the activity the application is relaunched into; null when there is none.
 */
interface ComponentNameProvider {
    fun provideComponentName(): ComponentName?
}
