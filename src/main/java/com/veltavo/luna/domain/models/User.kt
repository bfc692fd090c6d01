package com.veltavo.luna.domain.models

import arrow.core.e

/**
 * Each territory and EU flag is wrapped in e, so a missing value is carried explicitly rather than
 * as null.
 */
data class User(
    val id: String,
    val currentLocationTerritory: e<String>,
    val currentLocationSovereignTerritory: e<String>,
    val verifiedHomeTerritory: e<String>,
    val currentlyLocatedInEU: e<Boolean>
)
