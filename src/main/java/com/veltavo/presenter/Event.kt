package com.veltavo.presenter

/**
 * This class enumerates all types of events that are supported.
 */
sealed class Event {
    /**
     * The only subtype, so every stream carries this same object.
     */
    object EVENT : Event()
}
