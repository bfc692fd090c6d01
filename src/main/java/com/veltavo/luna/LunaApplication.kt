package com.veltavo.luna

import android.content.Context

/**
 * The application context Luna's clients are built with (cache directory, debuggable flag);
 * set by LunaInitializer when the application starts Luna.
 */
object LunaApplication {
    lateinit var context: Context
}
