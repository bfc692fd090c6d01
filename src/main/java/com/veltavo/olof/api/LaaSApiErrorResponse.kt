/*
 * Error body the API may return; every field is nullable with a null default, so missing JSON keys
 * still decode.
 */
package com.veltavo.olof.api

import kotlinx.serialization.Serializable

@Serializable
class LaaSApiErrorResponse(val timestamp: String? = null, val path: String? = null, val status: Int? = null, val error: String? = null, val message: String? = null, val requestId: String? = null)
