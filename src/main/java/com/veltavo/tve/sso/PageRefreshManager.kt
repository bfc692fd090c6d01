package com.veltavo.tve.sso

/**
 * What NetworkStateActivityCallbacks may be handed to refresh pages after a provider sign-in; the
 * app hands none, and the callbacks call nothing on it.
 */
interface PageRefreshManager
