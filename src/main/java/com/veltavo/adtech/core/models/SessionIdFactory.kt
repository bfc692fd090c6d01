package com.veltavo.adtech.core.models

import java.util.UUID

/**
 * Makes the session ids given to a session that arrives without one.
 */
object SessionIdFactory {
    fun generate(): String = UUID.randomUUID().toString()
}
