package com.veltavo.tve.data.model

/**
 * The app is not allowed on this platform (reported with status 101 on the splash screen).
 */
class InvalidPlatformError(message: String? = null) : Exception(message)
