/*
 * Holds a user's id plus location and territory facts, each wrapped in Option in case it is
 * unknown.
 */
package com.veltavo.luna.domain.models

import arrow.core.Option

data class User(
    val id: String,
    val currentLocationTerritory: Option<String>,
    val currentLocationSovereignTerritory: Option<String>,
    val verifiedHomeTerritory: Option<String>,
    val currentlyLocatedInEU: Option<Boolean>
)
