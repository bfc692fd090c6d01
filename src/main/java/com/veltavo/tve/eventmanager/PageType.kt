package com.veltavo.tve.eventmanager

/** The page kinds the event trackers recognise in a screen name. */
enum class PageType(val value: String) {
    CHANNEL("channel"),
    SHOWS("shows"),
    LIVE("live")
}
