package com.veltavo.adtech.integrations.player.adui.adapter

import com.veltavo.adtech.core.models.ObstructingView
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiAdControl as Obstruction

/**
 * Internal mapper that converts [Obstruction] to the aligning [ObstructingView].
 *
 * NOTE internal API. Please do not use directly.
 */
internal fun toObstructions(obstructions: List<Obstruction>): List<ObstructingView> {
    // Output keeps the input order and size; an empty list gives an empty list.
    return obstructions.map {
        ObstructingView(
            id = it.viewId,
            purpose = it.type.toObstructionPurpose(),
        )
    }
}

/**
 * Internal mapper that converts [Obstruction.Type] enum values
 * to the aligning [ObstructingView.ObstructionPurpose] enum values.
 *
 * NOTE internal API. Please do not use directly.
 */
internal fun Obstruction.Type.toObstructionPurpose(): ObstructingView.ObstructionPurpose {
    // Exhaustive over the enum with no else branch, so a new reason value must be mapped here
    // before this compiles.
    return when (this) {
        Obstruction.Type.CLOSE_AD -> ObstructingView.ObstructionPurpose.CLOSE_AD
        Obstruction.Type.VIDEO_CONTROLS -> ObstructingView.ObstructionPurpose.VIDEO_CONTROLS
        Obstruction.Type.OTHER -> ObstructingView.ObstructionPurpose.OTHER
    }
}
