package com.veltavo.luna.presentation

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of luna's activities; LunaSanityChecker checks luna's state when one is created.
 */
abstract class BaseActivity : AppCompatActivity() {
    /** Whether LunaSanityChecker restarts the app when this activity starts without luna's state. */
    open fun isSanityCheckEnabled(): Boolean = true
}
