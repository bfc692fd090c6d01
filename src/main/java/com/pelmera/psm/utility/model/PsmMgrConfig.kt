package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

/**
 * Configuration holding the PSM rollout percentages and the privacy states it applies to.
 */
@Serializable
internal data class PsmMgrConfig constructor(
    val psmRolloutPercentages: Map<String, Int> = emptyMap(),
    val psmPrivacyStates: List<String> = emptyList()
)
