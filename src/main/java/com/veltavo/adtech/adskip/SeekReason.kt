package com.veltavo.adtech.adskip

/**
 * Why a skip seek is asked for: to watch a different (unwatched) break, or to skip a break.
 */
enum class SeekReason {
    WATCH_DIFFERENT,
    SKIP
}
