package com.veltavo.tve.sso

/**
 * Stand-in for the TV-provider single sign-on service, which this build can't reach: no provider
 * session is ever active, so sign-in always goes through the web sign-in page, and the inherited
 * refresh and re-authentication timer do nothing.
 */
class SsoProviderImpl : SsoClient {
    override fun isSessionActive(): Boolean = false
}
