package com.veltavo.tve.braze

import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties

/**
 * Sends custom events and user attribute changes to Braze.
 */
class BrazeManager(private val braze: Braze) {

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
