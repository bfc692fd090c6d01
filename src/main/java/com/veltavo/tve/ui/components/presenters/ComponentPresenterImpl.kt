/*
 * Starts the sign-in activity from the context Luna passes in. When that context is not an
 * activity, it falls back to the application context kept at construction.
 */
package com.veltavo.tve.ui.components.presenters

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.presentation.viewmodel.AuthLaunchMode
import com.veltavo.tve.presentation.activities.AuthLauncherActivity

/**
 * The app's sign-in launcher handed to Luna: opens the TV-provider sign-in screen.
 */
class ComponentPresenterImpl(context: Context) : LoginFeature.WebAuthLauncher {

    /**
     * The passed context is used here only when it has no application context.
     */
    private val appContext = context.applicationContext ?: context

    override fun launch(context: Context, authMode: AuthLaunchMode) {
        val from = context as? Activity ?: appContext
        val intent = Intent(from, AuthLauncherActivity::class.java)
        // Android requires this flag to start an activity from a non-activity context; without it,
        // startActivity throws.
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
    }
}
