package com.veltavo.tve.extensions

/** The kinds of episode card whose accessibility description is worded differently. */
enum class CardType {
    FAVORITE,
    MORE_EPISODE,
    SHOW_DETAILS,
    STANDARD
}
