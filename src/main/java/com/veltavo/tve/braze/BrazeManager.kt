/*
 * Wraps a Braze instance. Events go straight to logCustomEvent, while attribute changes are
 * applied to the current user through Braze's getCurrentUser callback. As the in-app message
 * listener, it tells Braze to show each message now or later, depending on a flag that other
 * threads may set.
 */
package com.veltavo.tve.braze

import com.braze.Braze
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.outgoing.BrazeProperties
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener

/**
 * Sends custom events and user attribute changes to Braze, switches its user, and holds back
 * in-app messages while they are turned off.
 */
class BrazeManager(private val braze: Braze) : IInAppMessageManagerListener {

    /**
     * Volatile because setInAppEnabled and Braze's display callback may run on different threads.
     */
    @Volatile
    private var inAppEnabled = true

    fun changeUser(userId: String) {
        braze.changeUser(userId)
    }

    fun setInAppEnabled(enabled: Boolean) {
        inAppEnabled = enabled
    }

    /**
     * DISPLAY_LATER defers the message instead of dropping it.
     */
    override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage): InAppMessageOperation =
        if (inAppEnabled) InAppMessageOperation.DISPLAY_NOW else InAppMessageOperation.DISPLAY_LATER

    fun logEvent(name: String, properties: BrazeProperties) {
        braze.logCustomEvent(name, properties)
    }

    fun incrementUserAttribute(key: String, amount: Int) {
        braze.getCurrentUser { user -> user.incrementCustomUserAttribute(key, amount) }
    }

    fun addArrayAttribute(key: String, value: String) {
        braze.getCurrentUser { user -> user.addToCustomAttributeArray(key, value) }
    }

    fun removeArrayAttribute(key: String, value: String) {
        braze.getCurrentUser { user -> user.removeFromCustomAttributeArray(key, value) }
    }

    /**
     * Uses the typed setter for Boolean, Int, Long, Float and Double; any other value is stored as
     * its toString(), so a Date becomes its string form.
     */
    fun setUserAttribute(key: String, value: Any) {
        braze.getCurrentUser { user ->
            when (value) {
                is Boolean -> user.setCustomUserAttribute(key, value)
                is Int -> user.setCustomUserAttribute(key, value)
                is Long -> user.setCustomUserAttribute(key, value)
                is Float -> user.setCustomUserAttribute(key, value)
                is Double -> user.setCustomUserAttribute(key, value)
                else -> user.setCustomUserAttribute(key, value.toString())
            }
        }
    }
}
