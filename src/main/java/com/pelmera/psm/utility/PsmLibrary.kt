/*
 * Serializable record whose name defaults to "Prism"; version and initConfig have no defaults, so
 * callers must pass them, even as null.
 */
package com.pelmera.psm.utility

import com.pelmera.psm.utility.model.InitConfig
import kotlinx.serialization.Serializable

@Serializable
data class PsmLibrary(
    val name: String = "Prism",
    val version: String?,
    val initConfig: InitConfig?
)
