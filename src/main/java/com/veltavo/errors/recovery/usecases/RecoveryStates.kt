package com.veltavo.errors.recovery.usecases

/**
 * The exceptions a successful recovery is reported with, one per kind of recovery: the message
 * says how many attempts it took, the cause is the error recovered from.
 */
class PlaybackRecoveryState(message: String, cause: Throwable) : Exception(message, cause)

class BackoffRecoveryState(message: String, cause: Throwable) : Exception(message, cause)

class LiveRecoveryState(message: String, cause: Throwable) : Exception(message, cause)

class PlaylistRecoveryState(message: String, cause: Throwable) : Exception(message, cause)

class ResetPlayerRecoveryState(message: String) : Exception(message)
