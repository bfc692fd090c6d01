package com.veltavo.tve.domain.usecases

import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.tve.ui.components.models.ListVideoModel

/**
 * UseCase responsible for determining if an item should be removed from Continue Watching list
 *
 */
class ContinueWatchingRemovalUseCase(private val getConfigUseCase: ConfigStore) {

    /**
     * Check if item should be removed from Continue Watching
     *
     * @param model model to check.
     * @return true if the item should be removed from Continue Watching based on config
     */
    fun shouldRemoveFromContinueWatching(model: ListVideoModel?): Boolean {
        // Without a continueWatchingRemoval section in the features config, nothing is ever
        // removed.
        val config = getConfigUseCase.getFeaturesConfig()?.continueWatchingRemoval ?: return false
        // All three must hold: removal enabled, the model's alias matches the configured link
        // alias, and a non-empty delete URL exists; a null model always gives false.
        return (config.enabled == true && model?.alias == config.linkAlias && model?.deleteUrl.isNotNullOrEmpty())
    }
}
