package com.pelmera.psm.utility

import java.security.MessageDigest
import kotlinx.serialization.Serializable

/**
 * The hashed ids sent with an event; each is set from its raw value by the function of its name.
 */
@Serializable
class Ids {
    var hashedRampIdSha: String? = null
    var hashedRampIdMd5: String? = null
    var hashedHhid: String? = null
    var hashedWbid: String? = null

    fun hashedRampIdSha(id: String) {
        hashedRampIdSha = id.hash("SHA-256")
    }

    fun hashedRampIdMd5(id: String) {
        hashedRampIdMd5 = id.hash("MD5")
    }

    fun hashedHhid(id: String) {
        hashedHhid = id.hash("SHA-256")
    }

    fun hashedWbid(id: String) {
        hashedWbid = id.hash("SHA-256")
    }

    private fun String.hash(algorithm: String): String =
        MessageDigest.getInstance(algorithm).digest(toByteArray()).joinToString("") { "%02x".format(it) }
}
