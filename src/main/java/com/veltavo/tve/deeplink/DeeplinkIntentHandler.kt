/*
 * Contract for acting on an incoming Intent inside a given Activity.
 */
package com.veltavo.tve.deeplink

import android.app.Activity
import android.content.Intent

interface DeeplinkIntentHandler {

    fun handleIntent(activity: Activity, intent: Intent)
}
