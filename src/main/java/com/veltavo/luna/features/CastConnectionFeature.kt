/*
 * Hands out cast connection metadata by passing the isChannel flag unchanged to
 * SonicCastMetadataUseCase; @Throws lets Java callers catch the URISyntaxException that building
 * it may raise.
 */
package com.veltavo.luna.features

import com.veltavo.luna.domain.usecases.SonicCastMetadataUseCase
import com.veltavo.player.cast.data.CastConnectionMetadata
import java.net.URISyntaxException

class CastConnectionFeature(
    private val getCastConnectionMetadataUseCase: SonicCastMetadataUseCase
) {
    @Throws(URISyntaxException::class)
    fun getCastMetadata(isChannel: Boolean): CastConnectionMetadata {
        return getCastConnectionMetadataUseCase.buildCastMetadata(isChannel)
    }
}
