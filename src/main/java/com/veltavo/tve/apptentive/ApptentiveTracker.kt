package com.veltavo.tve.apptentive

import android.content.Context
import com.apptentive.android.sdk.Apptentive
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Engages Apptentive events for what the user selects and for My List changes.
 */
class ApptentiveTracker : KoinComponent {

    private val context: Context by inject()

    fun trackSelectedEvent(eventName: String) {
        Apptentive.engage(context, eventName)
    }

    fun trackListChange(isInFavorites: Boolean, type: String?) {
        Apptentive.engage(
            context,
            if (isInFavorites) "add_to_my_list" else "remove_from_my_list",
            mapOf<String, Any>("type" to type.orEmpty())
        )
    }
}
