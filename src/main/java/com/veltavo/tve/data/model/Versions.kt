/*
 * Holds the minimum version string, which is null when not provided.
 */
package com.veltavo.tve.data.model

data class Versions(val minimumVersion: String? = null)
