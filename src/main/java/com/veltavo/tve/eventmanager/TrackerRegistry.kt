/*
 * Supplies the base EventDispatcher with its two Braze trackers, which are resolved through Koin
 * injection.
 */
package com.veltavo.tve.eventmanager

import com.veltavo.tve.eventmanager.base.EventDispatcher
import com.veltavo.tve.eventmanager.base.FilteringEventDispatcher
import com.veltavo.tve.eventmanager.trackers.braze.BrazeAttributeTracker
import com.veltavo.tve.eventmanager.trackers.braze.BrazeEventTracker
import org.koin.core.KoinComponent
import org.koin.core.inject

class TrackerRegistry : EventDispatcher(), KoinComponent {

    /**
     * Lazy injection, so neither tracker is resolved until getTrackers first reads .value.
     */
    private val brazeEventTracker: Lazy<BrazeEventTracker> = inject()
    private val brazeTracker: Lazy<BrazeAttributeTracker> = inject()

    override fun getTrackers(): List<FilteringEventDispatcher<*>> {
        return listOf(
            brazeEventTracker.value,
            brazeTracker.value
        )
    }
}
