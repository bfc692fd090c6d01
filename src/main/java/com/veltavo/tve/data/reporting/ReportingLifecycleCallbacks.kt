/*
 * Wires reporting into the activity lifecycle through Koin: constructing it plants the injected
 * Timber tree. Each activity creation calls start on the injected ErrorReporter, so start must
 * tolerate repeated calls.
 */
package com.veltavo.tve.data.reporting

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class ReportingLifecycleCallbacks : Application.ActivityLifecycleCallbacks, KoinComponent {

    val errorReporter: ErrorReporter by inject()

    init {
        // Planting happens per instance, so constructing more than one plants the tree again.
        val loggingTree: Timber.Tree by inject()
        Timber.plant(loggingTree)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        errorReporter.start()
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
