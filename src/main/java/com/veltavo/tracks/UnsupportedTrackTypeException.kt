package com.veltavo.tracks

/**
 * Thrown for a track that is neither audio nor text.
 */
class UnsupportedTrackTypeException(message: String) : IllegalArgumentException(message)
