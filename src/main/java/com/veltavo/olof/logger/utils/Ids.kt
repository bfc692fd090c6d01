/*
 * Makes random UUID strings for event and correlation ids.
 */
package com.veltavo.olof.logger.utils

import java.util.UUID

fun generateEventId(): String = UUID.randomUUID().toString()

fun generateCorrelationId(): String = UUID.randomUUID().toString()
