/*
 * Implements AuthenticationDataSource, keeping the injected SonicClientProvider as its sole
 * dependency.
 */
package com.veltavo.luna.data.network

import com.veltavo.luna.data.SonicClientProvider

class SonicClientWrapper(
    private val sonicClientProvider: SonicClientProvider
) : AuthenticationDataSource
