/*
 * Describes one user session and, through previousSession, a chain of earlier sessions, serialized
 * under the name com.pelmera.psm.utility.PsmUserSession. Equality, hashing and toString each
 * follow that chain to its end, so their cost grows with the chain's length.
 */
package com.pelmera.psm.utility

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pelmera.psm.utility.PsmUserSession")
class Session2(
    val sessionid: String,
    val psmLastActiveTimestamp: String,
    val psmSessionStart: String,
    val sessionDuration: Long,
    val isSessionStart: Boolean?,
    val previousSession: Session2?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Session2) return false

        if (sessionid != other.sessionid) return false
        if (psmLastActiveTimestamp != other.psmLastActiveTimestamp) return false
        if (psmSessionStart != other.psmSessionStart) return false
        if (sessionDuration != other.sessionDuration) return false
        // Null and false are distinct here, so a session with no start flag never equals one
        // marked false.
        if (isSessionStart != other.isSessionStart) return false
        if (previousSession != other.previousSession) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sessionid.hashCode()
        result = 31 * result + psmLastActiveTimestamp.hashCode()
        result = 31 * result + psmSessionStart.hashCode()
        result = 31 * result + sessionDuration.hashCode()
        // A null flag contributes 0 and false contributes 1237, the JVM Boolean hash, so the two
        // cases stay apart just as they do in equals.
        result = 31 * result + (isSessionStart?.hashCode() ?: 0)
        result = 31 * result + (previousSession?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PsmUserSession(sessionid=$sessionid, psmLastActiveTimestamp=$psmLastActiveTimestamp, psmSessionStart=$psmSessionStart, sessionDuration=$sessionDuration, isSessionStart=$isSessionStart, previousSession=$previousSession)"
    }
}
