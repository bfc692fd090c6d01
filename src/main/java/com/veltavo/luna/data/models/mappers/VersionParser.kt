/*
 * Extracts a major.minor.patch version from free text and returns null when none can be read.
 */
package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.models.AppVersion
import timber.log.Timber

class VersionParser {
    private val versionPattern = "[0-9]+.[0-9]+.[0-9]+".toRegex()

    fun parseVersion(versionString: String?): AppVersion? {
        return try {
            // find takes the first match anywhere in the trimmed text, e.g. "v1.2.3-beta" yields
            // "1.2.3" and then AppVersion(1, 2, 3).
            val versionMatch = versionString?.trim()?.let { versionPattern.find(it) }?.value
            versionMatch?.split(".")?.let { split ->
                val major = split[0].toInt()
                val minor = split[1].toInt()
                val patch = split[2].toInt()
                AppVersion(major, minor, patch)
            }
        } catch (e: Exception) {
            Timber.d("Failed to parse version")
            null
        }
    }
}
