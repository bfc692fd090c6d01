package com.veltavo.adtech.integrations.luna

/**
 * The app's name for the session state it reduces and hands to [LunaSessionManager].
 */
typealias SessionState2 = SessionState
