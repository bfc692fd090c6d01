/*
 * Both fields default to null when not given.
 */
package com.veltavo.tve.data.model

data class ContinueWatchingRemoval(val enabled: Boolean? = null, val linkAlias: String? = null)
