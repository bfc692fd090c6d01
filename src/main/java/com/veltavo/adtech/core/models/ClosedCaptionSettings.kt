/*
 * Closed caption state: whether captions are on, and their language code.
 */
package com.veltavo.adtech.core.models

data class ClosedCaptionSettings (

	val enabled: Boolean,

	val languageCode: String

)
