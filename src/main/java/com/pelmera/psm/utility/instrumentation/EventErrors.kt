package com.pelmera.psm.utility.instrumentation

/**
 * The event errors instrumentation reports; none is recorded yet.
 */
class EventErrors
