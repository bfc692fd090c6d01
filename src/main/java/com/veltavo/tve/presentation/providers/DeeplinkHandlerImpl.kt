package com.veltavo.tve.presentation.providers

import android.app.Activity
import android.content.Intent
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.deeplink.DeeplinkIntentHandler
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Hands the link an activity was opened with to the deep link manager, which keeps the route it
 * resolves until it is taken.
 */
class DeeplinkHandlerImpl : DeeplinkIntentHandler, KoinComponent {

    private val deepLinkManager: DeepLinkManager by inject()

    override fun handleIntent(activity: Activity, intent: Intent) {
        activity.intent = intent
        deepLinkManager.onNewIntent(intent)
    }
}
