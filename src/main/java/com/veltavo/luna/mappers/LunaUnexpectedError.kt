package com.veltavo.luna.mappers

/**
 * An error that encompasses unexpected errors relating to any Luna management.
 */
data class LunaUnexpectedError(
    override val message: String?,
    override val throwable: Throwable?
) : LunaBaseError(message, throwable)
