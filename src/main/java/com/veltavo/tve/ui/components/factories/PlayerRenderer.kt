package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.extensions.getUpNextComponent
import com.veltavo.tve.ui.components.mappers.ListMapper
import com.veltavo.tve.ui.components.views.player.PlayerWidget

class PlayerRenderer(private val playerWidget: PlayerWidget) : ComponentViewHolder(playerWidget) {
    override fun bind(componentRenderer: ComponentRenderer) {
        (firstVideo(componentRenderer) ?: ListMapper.toCollectionItem(componentRenderer))?.let {
            playerWidget.setPlayerData(
                PlayerWidget.PlayerData(it, getUpNextComponent(componentRenderer)),
            )
        }
    }

    private fun firstVideo(componentRenderer: ComponentRenderer) =
        componentRenderer.getVisibleItems().firstOrNull()
}
