/*
 * Pairs the token saved in splash preferences (first) with the SDK's startup token (second), and
 * overwrites the saved one on request.
 */
package com.veltavo.tve.data.repositories

import com.veltavo.luna.LunaInitializer

class SplashSessionRepository(
    private val lunaSDK: LunaInitializer,
    private val splashPreferences: SplashScreenPreferences,
) {

    fun getTokenPair(): Pair<String, String> =
        splashPreferences.userToken to lunaSDK.startupFeature.userToken

    fun setSonicToken(sonicToken: String) {
        splashPreferences.userToken = sonicToken
    }
}
