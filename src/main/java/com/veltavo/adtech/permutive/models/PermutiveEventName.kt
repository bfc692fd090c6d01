package com.veltavo.adtech.permutive.models

/**
 * The Permutive events the module reports; each is sent under its constant name.
 */
enum class PermutiveEventName {
    STREAM_START,
    STREAM_COMPLETE,
    CONTENT_START,
    CONTENT_END,
    PLAYING,
    PAUSE,
    STOP,
    PROGRESS,
    SEEK_START,
    SEEK_STOP,
    CHAPTER_START,
    CHAPTER_END,
    CHAPTER_SKIP,
    AD_BREAK_START,
    AD_BREAK_END,
    AD_START,
    AD_FIRST_QUARTILE,
    AD_MIDPOINT,
    AD_THIRD_QUARTILE,
    AD_END,
    AD_CLICK,
    AD_PAUSE,
    AD_RESUME,
    AD_PROGRESS,
}
