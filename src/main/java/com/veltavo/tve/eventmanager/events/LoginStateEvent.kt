package com.veltavo.tve.eventmanager.events

/**
 * Base of the events whose Braze reports depend on the user's login state.
 */
abstract class LoginStateEvent : Event()
