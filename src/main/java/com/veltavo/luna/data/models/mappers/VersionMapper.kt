/*
 * Wraps a version parser and declares no other members.
 */
package com.veltavo.luna.data.models.mappers

class VersionMapper(private val versionParser: VersionParser)
