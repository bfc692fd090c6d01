/*
 * Session authorization contract: the refresh and timer methods default to doing nothing, so
 * implementers must supply only isSessionActive.
 */
package com.veltavo.tve.sso

interface SsoClient {
    fun refreshAuthorization(
        isForceRefreshRequired: Boolean,
        success: () -> Unit,
        failure: () -> Unit
    ) {}

    fun setAutoSSOReAuthenticationTimer(authzTTL: Long? = null) {}
    fun isSessionActive(): Boolean
}
