// Stand-in for the legacy sign-in SDK (ECL) that the app used before web auth: its bootstrap,
// anonymous, legacy-token and single-sign-on calls, under the names the app calls. The sign-in
// services are not rebuilt: the SDK's local bootstrap succeeds, every sign-in call answers with an
// unhandled error, and no device counts as SSO-capable, so the app falls back to its own web sign-in.
package com.veltavo.ecl

import android.content.Context
import java.util.UUID

object ECL {
    enum class Error { UNHANDLED, SONIC_LOGIN_UNAVAILABLE }

    class Result<out T>(val success: T?, val error: Error?)

    class GauthToken(val authzTTL: Int)

    class SsoResult(val ssoToken: String?, val gauthToken: GauthToken, val userToken: String)

    @Volatile
    private var legacyDeviceId: String? = null

    /** The id this install used with the legacy service; made once and kept until cleared. */
    @Synchronized
    fun getLegacyDeviceId(): String = legacyDeviceId ?: UUID.randomUUID().toString().also { legacyDeviceId = it }

    @Synchronized
    fun clearLegacyDeviceId() {
        legacyDeviceId = null
    }

    /** Bootstrap result code: the SDK starts; its sign-in calls below are what fail. */
    fun bootstrap(context: Context, realm: String): String = "NoError"

    fun authenticateAnonymous(existingToken: String): Result<Any> = Result(null, Error.UNHANDLED)

    fun authenticateLegacy(legacyToken: String, anonymousToken: String?, isTelevision: Boolean): Result<Any> =
        Result(null, Error.UNHANDLED)

    fun isSsoDevice(): Boolean = false

    fun authenticateSso(anonymousToken: String?): Result<Any> = Result(null, Error.UNHANDLED)
}
