/*
 * Handles a tab filter selection in tabbed content in three steps: it stores the chosen filter
 * option, sends a click payload, and in the channel-picker case reports the pick to Apptentive and
 * the tracker registry. The template id decides the picker name through resolvePickerName. Both
 * the click payload and the channel-picker check reuse that name.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.base.InteractionBasePayload
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.data.EventDataStore
import com.veltavo.tve.eventmanager.events.EventFactory
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentType
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType

class TabbedFilterEventTrigger(
    private val eventManager: EventTracker,
    private val filterClickDataSource: EventDataStore,
    private val apptentiveEvent: ApptentiveTracker,
    private val tveAppAnalytics: TrackerRegistry
) : ModelEventListener {

    override fun triggerModelEvent(model: TabbedComponentFilterEventModel) {
        // The option is saved first, so it is already in the store even if a tracking call below
        // throws.
        filterClickDataSource.saveFilterOption(model.filterOption)
        // locationContainer comes from the model's template id, while the payload's templateId is
        // the fixed tabbed-content name; locationPosition is the tab index.
        eventManager.trackClick(
            ClickEventPayload(
                access = AccessType.ACCESSIBLE,
                locationContainer = resolvePickerName(model.templateId),
                locationPosition = model.index,
                element = model.item.name,
                railType = InteractionBasePayload.RailType.HORIZONTAL_SCROLL,
                templateId = ComponentNames.TABBEDCONTENT.value,
                internalName = model.internalName
            )
        )
        trackChannelPickerSelection(model.templateId, model.item)
    }

    /**
     * Maps a template id to a picker name: DETAIL gives the season picker, HIGHLIGHT gives the
     * channel picker, and any other id gives an empty string.
     */
    private fun resolvePickerName(templateId: String): String = when {
        templateId == TabbedContentType.DETAIL.templateId -> com.veltavo.tve.ui.components.utils.ElementType.SEASONPICKER.value
        templateId == TabbedContentType.HIGHLIGHT.templateId -> com.veltavo.tve.ui.components.utils.ElementType.CHANNELPICKER.value
        else -> ""
    }

    private fun trackChannelPickerSelection(
        templateId: String,
        item: LabelsModel
    ) {
        // Runs only when the template id resolves to the channel-picker name, as a HIGHLIGHT
        // template id does. The label name then goes to Apptentive and, as a network-clicked
        // event, to the tracker registry.
        if (resolvePickerName(templateId).equals(
                com.veltavo.tve.ui.components.utils.ElementType.CHANNELPICKER.value
            )
        ) {
            apptentiveEvent.trackSelectedEvent(item.name)
            tveAppAnalytics.publish(EventFactory.createNetworkClickedEvent(item.name))
        }
    }
}
