package com.veltavo.tve.braze

import android.app.Application
import com.braze.ui.inappmessage.BrazeInAppMessageManager

/**
 * Joins Braze's in-app messages to the app at start: subscribes the in-app message manager to
 * Braze's events and lets the BrazeManager decide when a message may show. Braze takes its API key
 * from the app's resources; without one the SDK sends nothing.
 */
class BrazeInitializer {

    fun initialize(application: Application, brazeManager: BrazeManager) {
        BrazeInAppMessageManager.getInstance().apply {
            ensureSubscribedToInAppMessageEvents(application)
            setCustomInAppMessageManagerListener(brazeManager)
        }
    }
}
