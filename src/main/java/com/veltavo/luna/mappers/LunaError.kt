/*
 * Models HTTP failures from the Luna API as a sealed LunaError hierarchy, so callers can match
 * exhaustively over its four subtypes. Each subtype is a data class that redeclares every
 * property, so copy and toString cover the status code, URL, Sonic code, reason code and error
 * JSON along with the message and cause.
 */
package com.veltavo.luna.mappers

import org.json.JSONObject

/**
 * An error that encompasses the various HTTP errors that may occur when interacting with the Luna
 * API via Sonic.
 */
sealed class LunaError(
    open override val message: String?,
    open override val throwable: Throwable?,
    open val httpStatusCode: Int,
    open val url: String?,
    open val sonicCode: String?,
    open val reasonCode: String?,
    open val errorJson: JSONObject?
) : LunaBaseError(message, throwable) {

    /**
     * Subtypes narrow throwable to non-null, so code holding a concrete subtype can use the cause
     * without a null check, while the base type still allows null.
     */
    data class LunaUnexpectedHttpError(
        override val message: String?,
        override val throwable: Throwable,
        override val httpStatusCode: Int,
        override val url: String?,
        override val sonicCode: String?,
        override val reasonCode: String?,
        override val errorJson: JSONObject?
    ) : LunaError(message, throwable, httpStatusCode, url, sonicCode, reasonCode, errorJson)

    /**
     * Status defaults to 401, and reason code and JSON default to null, so only message, cause,
     * URL and Sonic code are required.
     */
    data class LunaUnauthenticatedError(
        override val message: String?,
        override val throwable: Throwable,
        override val httpStatusCode: Int = 401,
        override val url: String?,
        override val sonicCode: String?,
        override val reasonCode: String? = null,
        override val errorJson: JSONObject? = null
    ) : LunaError(message, throwable, httpStatusCode, url, sonicCode, reasonCode, errorJson)

    data class LunaServerError(
        override val message: String?,
        override val throwable: Throwable,
        override val httpStatusCode: Int,
        override val url: String?,
        override val sonicCode: String?,
        override val reasonCode: String?,
        override val errorJson: JSONObject?
    ) : LunaError(message, throwable, httpStatusCode, url, sonicCode, reasonCode, errorJson)

    data class LunaClientError(
        override val message: String?,
        override val throwable: Throwable,
        override val httpStatusCode: Int,
        override val url: String?,
        override val sonicCode: String?,
        override val reasonCode: String?,
        override val errorJson: JSONObject?
    ) : LunaError(message, throwable, httpStatusCode, url, sonicCode, reasonCode, errorJson)
}
