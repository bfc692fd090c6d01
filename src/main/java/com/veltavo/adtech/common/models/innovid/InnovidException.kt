package com.veltavo.adtech.common.models.innovid

/**
 * Errors raised by Innovid interactive ads.
 */
class InnovidException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
