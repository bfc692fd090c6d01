package com.veltavo.olof.api

/**
 * Enum signaling what happened at the API.
 */
public enum class ApiResult {
    /**
     * Callers get this coarse outcome; the error body travels separately in PostLogsToApiResult.
     */
    SUCCESS,
    BAD_REQUEST,
    NO_CONNECTION,
    RATE_LIMITED,
    SIZE_LIMITED,
    UNAUTHORIZED,
    UNKNOWN_SERVER_ERROR,
    UNKNOWN_CLIENT_ERROR,
}
