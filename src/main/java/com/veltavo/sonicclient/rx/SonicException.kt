package com.veltavo.sonicclient.rx

/**
 * A failed sonic call: the HTTP status (0 when no response came) and the first error of the
 * JSON:API error document, when there was one.
 */
class SonicException(
    val statusCode: Int,
    val errorCode: String?,
    message: String?,
    cause: Throwable?
) : RuntimeException(message, cause)
