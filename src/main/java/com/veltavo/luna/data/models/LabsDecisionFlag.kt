/*
 * Models a labs decision flag with nullable version bounds, label and enabled state, in two closed
 * variants: one carrying a Gson JsonObject payload and one without.
 */
package com.veltavo.luna.data.models

import com.veltavo.luna.models.AppVersion
import com.google.gson.JsonObject

sealed class LabsDecisionFlag(
    open val minAppVersion: AppVersion?,
    open val maxAppVersion: AppVersion?,
    open val label: String?,
    open val enabled: Boolean?
) {

    /**
     * Overrides the base properties so they become data-class components used by equals, hashCode
     * and copy.
     */
    data class LabsDecisionFlagWithPayload(
        val payload: JsonObject?,
        override val minAppVersion: AppVersion?,
        override val maxAppVersion: AppVersion?,
        override val label: String?,
        override val enabled: Boolean?
    ) : LabsDecisionFlag(minAppVersion, maxAppVersion, label, enabled)

    data class LabsDecisionFlagNoPayload(
        override val minAppVersion: AppVersion?,
        override val maxAppVersion: AppVersion?,
        override val label: String?,
        override val enabled: Boolean?
    ) : LabsDecisionFlag(minAppVersion, maxAppVersion, label, enabled)

}
