package com.veltavo.android.events.payloads.enums

/** The kind of an event, named after the payload it carries. */
enum class EventType(val value: String) {
    SESSION("session"),
    AD("ad"),
    AD_BREAK("adBreak"),
    BEACON("beacon"),
    CHAPTER("chapter"),
    PLAYBACK("playback"),
    VIDEO_PLAYER("videoPlayer"),
    ERROR("error"),
    INTERACTION("interaction"),
    BROWSE("browse"),
    SEARCH("search"),
    USER_PROFILE("userProfile"),
    AUTHENTICATION("authentication"),
    STATE("state"),
    CONSENTS("consents"),
}
