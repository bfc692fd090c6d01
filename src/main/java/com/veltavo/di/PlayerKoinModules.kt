package com.veltavo.di

import discovery.koin.core.qualifier.Qualifier
import discovery.koin.core.qualifier.named

/**
 * Names of the player's Koin scopes.
 */
object PlayerKoinModules {
    /**
     * Scope qualifier of the "playerSession" scope, which holds the objects of one player session.
     */
    val SCOPE_ID_PLAYER_SESSION: Qualifier = named("playerSession")
}
