/*
 * Exception for failed event sends, keeping a message and optional cause.
 */
package com.veltavo.android.events.exceptions

class DiscoveryEventsException(message: String?, cause: Throwable? = null) : Exception(message, cause)
