package com.veltavo.videoplayer.common.errors

/**
 * The content could not be resolved for playback (also raised when streaming over mobile data is
 * not allowed).
 */
class ContentError(message: String? = null) : Exception(message)
