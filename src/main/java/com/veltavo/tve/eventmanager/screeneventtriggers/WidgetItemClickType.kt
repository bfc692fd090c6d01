/*
 * Describes the widget interactions that WidgetEventTracker reports, each subtype carrying only
 * the data its payload needs.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.ui.components.models.ListItemModel

sealed class WidgetItemClickType {
    data class WidgetItemLongClick(
        val listItemModel: ListItemModel,
        val position: Int,
        val isNew: Boolean?,
        val isFromContinueWatching: Boolean
    ) : WidgetItemClickType()

    /**
     * isNew defaults to false, so no badge is sent unless the caller sets it.
     */
    data class WidgetItemInfoButtonClick(
        val listItemModel: ListItemModel,
        val isNew: Boolean? = false
    ) : WidgetItemClickType()

    data class WidgetItemLoadMoreButtonClick(val targetText: String) : WidgetItemClickType()
}
