/*
 * Turns OneTrust consent results and consent-UI events into analytics events. Consent lists go to
 * DiscoveryEventTracker as a single SET payload. The light view and clicks go to EventTracker, and
 * a click on the hide or confirm actions is followed by a browse event for the current screen.
 */
package com.veltavo.tve.onetrust

import com.veltavo.android.events.payloads.Consent
import com.veltavo.android.events.payloads.ConsentsPayload
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.onetrust.consents.CategoryConsentStatus
import com.veltavo.tve.onetrust.consents.ConsentValue
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType

class OneTrustEventTracker(
    private val eventTracker: DiscoveryEventTracker,
    private val eventManager: EventTracker,
) {

    fun trackConsents(status: List<CategoryConsentStatus>) {
        eventTracker.trackEvent(status.toConsentsPayload())
    }

    /**
     * Reports the light consent view as a browse of the CMP_LIGHT source with a zero value.
     */
    fun trackCmpLightView() {
        eventManager.trackBrowse(
            BrowseEventModel(
                CmpSource.CMP_LIGHT.value,
                0L,
            ),
        )
    }

    /**
     * INIT_PREFERENCE_CENTER records nothing at all, neither a click nor a browse. For example,
     * HIDE_PREFERENCE_CENTER sends a BACKBUTTON click with an empty label and then a browse event.
     */
    fun trackClick(event: OneTrustEvent) {
        if (event != OneTrustEvent.INIT_PREFERENCE_CENTER) {
            eventManager.trackClick(
                ClickEventPayload(
                    element = event.toUiComponentType().value,
                    targetText = getEventLabel(event),
                    targetScreen = eventManager.getScreenInfo().screenName,
                    locationContainer = ComponentNames.CMP_LIGHT.value,
                    internalName = getEventLabel(event),
                ),
            )
            trackBrowseEvent(event)
        }
    }

    /**
     * The browse event uses the current screen name, or an empty string when that name is null,
     * along with two zero values.
     */
    private fun trackBrowseEvent(event: OneTrustEvent) {
        if (
            (
                event == OneTrustEvent.HIDE_PREFERENCE_CENTER ||
                    event == OneTrustEvent.PREFERENCE_CENTER_CONFIRM_CHOICES
                )
        ) {
            eventManager.trackBrowse(
                BrowseEventModel(
                    eventManager.getScreenInfo().screenName.orEmpty(),
                    0L,
                    0L,
                ),
            )
        }
    }

    /**
     * Each status becomes one Consent keyed by its group id. Consent is true only for GIVEN, so
     * any other value, including null, is sent as false.
     */
    private fun List<CategoryConsentStatus>.toConsentsPayload(): ConsentsPayload {
        return ConsentsPayload(
            ConsentsPayload.ActionType.SET,
            map { consentPair ->
                Consent(
                    consentPair.category.groupId,
                    consentPair.status == ConsentValue.GIVEN,
                )
            },
        )
    }

    private fun OneTrustEvent.toUiComponentType() = when (this) {
        OneTrustEvent.HIDE_PREFERENCE_CENTER -> ElementType.BACKBUTTON
        else -> ElementType.BUTTON
    }

    /**
     * Events without a label get an empty string, which is sent as both target text and internal name.
     */
    fun getEventLabel(event: OneTrustEvent) = when (event) {
        OneTrustEvent.BANNER_CLICKED_ACCEPT_ALL,
        OneTrustEvent.PREFERENCE_CENTER_ACCEPT_ALL,
        -> "Accept All"
        OneTrustEvent.PREFERENCE_CENTER_CONFIRM_CHOICES -> "Confirm Choices / Cancel"
        else -> ""
    }
}
