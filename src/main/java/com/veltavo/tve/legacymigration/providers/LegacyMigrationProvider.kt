package com.veltavo.tve.legacymigration.providers

/**
 * Provides a value that depends on whether the auth migration is enabled
 */
interface LegacyMigrationProvider {
    /**
     * The returned value depends on the passed flag.
     */
    fun getAuthMigrationStatus(isAuthMigrationEnabled: Boolean): String
}
