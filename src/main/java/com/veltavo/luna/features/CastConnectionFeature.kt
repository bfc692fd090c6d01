package com.veltavo.luna.features

import com.veltavo.luna.domain.usecases.GetCastConnectionMetadataUseCase
import com.veltavo.player.cast.data.CastMetadata
import java.net.URISyntaxException

class CastConnectionFeature(
    private val getCastConnectionMetadataUseCase: GetCastConnectionMetadataUseCase
) {
    /**
     * Propagates URISyntaxException from building the cast metadata; callers must handle it.
     */
    @Throws(URISyntaxException::class)
    fun getCastMetadata(isChannel: Boolean): CastMetadata {
        return getCastConnectionMetadataUseCase.buildCastMetadata(isChannel)
    }
}
