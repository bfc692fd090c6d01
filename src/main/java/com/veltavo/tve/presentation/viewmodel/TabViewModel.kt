/*
 * Holds the selected tab index in a view model, starting at 1, and publishes a network-clicked
 * event through the tracker registry.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.events.EventFactory

class TabViewModel(private val tveAppAnalytics: TrackerRegistry) : ViewModel() {

    var selectedTab: Int = 1

    companion object

    fun trackNetworkSelection(networkName: String) {
        tveAppAnalytics.publish(EventFactory.createNetworkClickedEvent(networkName))
    }
}
