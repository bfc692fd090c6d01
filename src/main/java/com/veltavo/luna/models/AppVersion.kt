package com.veltavo.luna.models

import java.io.Serializable

/**
 * An application version as major.minor.patch.
 */
data class AppVersion(val major: Int, val minor: Int, val patch: Int) : Serializable
