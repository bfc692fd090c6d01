package com.veltavo.adtech.core.models

/**
 * Marker for every event a module emits to the coordinator.
 */
interface OutputEvent
