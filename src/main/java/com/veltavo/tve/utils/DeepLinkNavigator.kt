/*
 * Routes navigation: a deep link opens through an ACTION_VIEW intent, and the splash launcher
 * takes over when the URL is null, empty or has no handling activity. Page requests resolve an
 * Activity from the given Context and go to the page navigator.
 */
package com.veltavo.tve.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.veltavo.tve.extensions.findActivity
import timber.log.Timber

class DeepLinkNavigator(
    private val splashActivityLauncher: ActivityLauncher,
    private val myListActivityLauncher: PageNavigator
) {
    fun openSplash(context: Activity) {
        splashActivityLauncher.launch(context)
    }

    fun openDeepLink(deepLinkURL: String?, context: Activity) {
        deepLinkURL?.takeIf { it.isNotEmpty() }?.let {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(deepLinkURL)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "Deeplink couldn't open the targeted activity")
                openSplash(context)
            }
        } ?: run {
            openSplash(context)
        }
    }

    fun openPage(context: Context, pageUrl: String, index: Int) {
        // If the Context has no Activity behind it, the page request is dropped silently.
        context.findActivity()?.let {
            myListActivityLauncher.navigateToPage(it, pageUrl, index)
        }
    }
}
