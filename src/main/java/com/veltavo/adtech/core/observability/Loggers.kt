/*
 * Builds a CompositeLogger from the given loggers, dropping any null entries.
 */
package com.veltavo.adtech.core.observability

internal fun compose(vararg loggers: Logger?) = CompositeLogger(loggers.filterNotNull())
