package com.veltavo.luna.mappers

import java.io.IOException

/**
 * An error that encompasses various network issues associated to interaction with the Luna API
 * via Sonic.
 */
data class LunaNetworkError(
    override val message: String?,
    override val throwable: IOException?
) : LunaBaseError(message, throwable)
