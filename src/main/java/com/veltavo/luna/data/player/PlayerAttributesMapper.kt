package com.veltavo.luna.data.player

import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2

/**
 * Turns Sonic's player attributes of a namespace into the user's player preferences, with the
 * languages the user's region offers.
 */
class PlayerAttributesMapper {
    fun map(attributes: SUserPlayerAttributesV2, regionLanguages: List<String>): PlayerUserAttributes =
        PlayerUserAttributes(
            preferredAudioLanguages = attributes.audioLanguages.orEmpty(),
            preferredTextLanguages = attributes.textLanguages.orEmpty(),
            preferredTextKind = attributes.textKind,
            textEnabled = attributes.textEnabled,
            regionLanguages = regionLanguages
        )
}
