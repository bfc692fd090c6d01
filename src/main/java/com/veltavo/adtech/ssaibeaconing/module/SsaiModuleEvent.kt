/*
 * Sealed OutputEvent root shared by sent, result and dispatch-failure events.
 */
package com.veltavo.adtech.ssaibeaconing.module

import com.veltavo.adtech.core.models.OutputEvent

sealed class SsaiModuleEvent : OutputEvent
