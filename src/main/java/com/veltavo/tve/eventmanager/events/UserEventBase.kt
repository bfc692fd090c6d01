package com.veltavo.tve.eventmanager.events

/**
 * Base of the sign-in and sign-out events of the user.
 */
abstract class UserEventBase : Event()
