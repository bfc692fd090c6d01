/*
 * One queued log entry, holding its priority and the envelope text that is joined verbatim into
 * the request body.
 */
package com.veltavo.olof.dispatcher

data class Dispatch(val priority: Int, val serializedGlobalEnvelope: String)
