/*
 * Input to TabbedFilterEventTrigger for a chosen tab filter: label, position, template id, filter
 * option and internal name.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.luna.data.models.FilterOption
import com.veltavo.tve.ui.components.models.LabelsModel

data class TabbedComponentFilterEventModel(
    val item: LabelsModel,
    val index: Int,
    val templateId: String,
    val filterOption: FilterOption,
    val internalName: String
)
