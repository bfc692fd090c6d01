/*
 * Contract for app-wide plugins: optional activity lifecycle callbacks plus an initialization step
 * that receives the Application.
 */
package com.veltavo.tve.plugins.infrastructure

import android.app.Application
import com.veltavo.luna.utils.BaseActivityLifecycleCallbacks

interface InfrastructurePlugin {
    val lifecycleCallbacks: BaseActivityLifecycleCallbacks?

    fun initialize(application: Application)
}
