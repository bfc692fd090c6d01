package com.veltavo.luna.mobile.utils

import android.content.ComponentName
import android.content.Context
import com.veltavo.luna.utils.ComponentNameProvider

/**
 * The launcher activity of the app's own package; null when the package declares none.
 */
class MobileComponentNameProvider(private val context: Context) : ComponentNameProvider {
    override fun provideComponentName(): ComponentName? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
}
