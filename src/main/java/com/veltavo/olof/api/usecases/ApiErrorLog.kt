/*
 * Wraps a decoded API error body as an error-level system log whose data is that body and whose
 * message starts unset.
 */
package com.veltavo.olof.api.usecases

import com.veltavo.olof.LogLevel
import com.veltavo.olof.api.LaaSApiErrorResponse
import com.veltavo.olof.system.SystemLog

internal class ApiErrorLog(
    private val errorBody: LaaSApiErrorResponse?
) : SystemLog<LaaSApiErrorResponse> {
    override val level: LogLevel = LogLevel.ERROR
    override var message: String? = null
    override val data: LaaSApiErrorResponse?
        get() = errorBody
}
