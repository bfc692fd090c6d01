/*
 * Callback that receives the list video model the user selected.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import com.veltavo.tve.ui.components.models.ListVideoModel

interface ModelSelectionListener {
    fun onModelSelected(model: ListVideoModel)
}
