/*
 * Serializable description of one flag, holding its name, its rollout value and its enabled state,
 * each without a default.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

@Serializable
data class FlagConfigData(
    val flagName: String,
    val rolloutValue: Int,
    val enabled: Boolean
)
