package com.pelmera.psm.utility.instrumentation

/**
 * Where a reported error happened.
 */
data class LogContext(val className: String, val methodName: String)
