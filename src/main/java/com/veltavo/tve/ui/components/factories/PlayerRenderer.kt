/*
 * Gives the player widget its starting item, which is the first visible item or else the first
 * collection item, paired with the renderer's up-next component. When neither item exists, the
 * widget is left as it was.
 */
package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.extensions.getUpNextComponent
import com.veltavo.tve.ui.components.mappers.firstCollectionItem
import com.veltavo.tve.ui.components.views.player.PlayerWidget

class PlayerRenderer(private val playerWidget: PlayerWidget) : ComponentViewHolder(playerWidget) {
    override fun bind(componentRenderer: ComponentRenderer) {
        (firstVideo(componentRenderer) ?: firstCollectionItem(componentRenderer))?.let {
            playerWidget.setPlayerData(
                PlayerWidget.PlayerData(it, componentRenderer.getUpNextComponent()),
            )
        }
    }

    private fun firstVideo(componentRenderer: ComponentRenderer) =
        componentRenderer.visibleItems.firstOrNull()
}
