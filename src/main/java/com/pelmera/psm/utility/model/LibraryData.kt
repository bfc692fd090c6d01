/*
 * Serializable record nesting an InitConfig beside a version string; name has a default.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

@Serializable
internal data class LibraryData(
    val name: String = "Psm",
    val version: String,
    val initConfig: InitConfig,
)
