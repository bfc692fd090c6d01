package com.veltavo.tve.ui.components.models

import android.content.Context
import com.veltavo.tve.extensions.CardType
import com.veltavo.tve.reducers.states.ToolTipState

/**
 * A model class representing an episode content description with its associated metadata.
 *
 * @property context The context of the description.
 * @property listVideoModel The list video model of the episode.
 * @property isMetaDataVisible Whether the metadata section is visible.
 * @property episodeType The card type representing the type of the episode.
 * @property isBadgeVisible Whether the badge section is visible.
 * @property toolTipState The tooltip state.
 */
data class EpisodeContentDescriptionModel(
    val context: Context,
    val listVideoModel: ListVideoModel,
    val isMetaDataVisible: Boolean,
    val episodeType: CardType?,
    val isBadgeVisible: Boolean,
    val toolTipState: ToolTipState,
)
