package com.veltavo.luna.mappers

/**
 * Base of luna's mapped errors: the message and the original throwable.
 */
abstract class LunaBaseError(
    override val message: String?,
    open val throwable: Throwable?
) : Exception(message, throwable)
