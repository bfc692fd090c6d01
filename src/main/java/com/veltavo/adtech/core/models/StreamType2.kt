package com.veltavo.adtech.core.models

/**
 * The former name of [StreamType], still used by some callers.
 */
typealias StreamType2 = StreamType
