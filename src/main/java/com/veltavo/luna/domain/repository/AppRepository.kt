/*
 * Domain repository interface for the app; it declares no members.
 */
package com.veltavo.luna.domain.repository

interface AppRepository
