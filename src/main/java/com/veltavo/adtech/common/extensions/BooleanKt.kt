/*
 * Converts a Boolean to an Int: true becomes 1, false becomes 0.
 */
package com.veltavo.adtech.common.extensions

internal fun Boolean.toInt() = if (this) 1 else 0
